/*
 * Runs the video editing screen. It takes the Movie passed in the launching intent, puts it into
 * the shared OperatingQueue, and builds a toolbar, a GL preview, a video/audio track strip and a
 * bottom function bar around it. Editing steps read the queue's current Movie through take(),
 * often clone it, change items and clip values, call computeTimeRanges and enqueue the result. The
 * track layout and PlaybackController are then refreshed from that movie. Undo and redo swap in
 * the queue's previous() or next() entry, and further actions arrive as EventBus messages that
 * onMessageEvent routes by type. The screen ends by saving a draft record, by exporting an MP4
 * through VideoCompose, or by leaving, and onDestroy clears the queue.
 */
package com.selronex.videoedit.ui

import android.Manifest
import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.GsonBuilder
import com.selronex.commonlib.base.MvpBaseActivity
import com.selronex.commonlib.widget.ToolBarLayout
import com.selronex.daolib.VmarkDataBase
import com.selronex.daolib.operating.AudioTrack
import com.selronex.daolib.operating.Movie
import com.selronex.daolib.operating.VideoTrack
import com.selronex.daolib.operating.timeRange.FilterTimeRange
import com.selronex.daolib.operating.timeRange.SubtitleTimeRange
import com.selronex.videoedit.OperatingQueue
import com.selronex.videoedit.media.compose.VideoCompose
import com.selronex.videoedit.module.AudioType
import com.selronex.videoedit.module.FrameViewPort
import com.selronex.videoedit.module.MediaInfo
import com.selronex.videoedit.module.MediaType
import com.selronex.videoedit.mvp.p.VideoPresent
import com.selronex.videoedit.view.BottomVideoFunctionLayout
import com.selronex.videoedit.view.PopEditView
import com.selronex.videoedit.view.bottomsheet.BaseBottomSheetLayout
import com.selronex.videoedit.view.bottomsheet.SpeedSelectBottomSheetLayout
import com.selronex.videoedit.view.bottomsheet.SubtitleSettingBottomSheetLayout
import com.selronex.videoedit.view.bottomsheet.VideoInterceptBottomSheetLayout
import com.selronex.videoedit.view.playerview.GlPlayerView2
import com.selronex.videoedit.view.playerview.VideoPlayLayout
import com.selronex.videoedit.view.trackWidget.VideoAudioTrackLayout

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.BaseProgressDialog
import unnamed.BoolIds
import unnamed.ComposeConfig
import unnamed.DensityUtils
import unnamed.EventMessage
import unnamed.ExportProgressDialog
import unnamed.LayoutIds
import unnamed.MediaUtils
import unnamed.OutAudioConfig
import unnamed.OutVideoConfig
import unnamed.PlaybackCompletionListener
import unnamed.PlaybackController
import unnamed.QueueListener
import unnamed.ScreenUtils
import unnamed.StoragePaths
import unnamed.StringIds
import unnamed.StringUtils
import unnamed.SubtitleViewIds
import unnamed.TimeUtils
import unnamed.TransitionUtils
import unnamed.VideoPlayListener
import unnamed.VideoView

/** 视频编辑主 Activity。 */
open class MainActivity : MvpBaseActivity<VideoPresent>(), VideoView {
    val tag: String = "MainActivity"
    /**
     * Holds the frame-ratio popup while toggleFramePopup has it open. toggleFramePopup treats a
     * non-null value as open and closes it, and onDestroy dismisses and clears it.
     */
    @JvmField var framePopup: PopupWindow? = null
    /**
     * One controller is shared by the preview, the track layout and the play-button logic.
     * initTrackLayout binds it to the track video view, and initGlView attaches its surface,
     * track-selection and completion callbacks. onDestroy releases it.
     */
    val playbackController: PlaybackController = PlaybackController()
    /**
     * Assigned in initGlView. Reading it before that throws, so nothing may touch it until
     * initLayout has run.
     */
    lateinit var glPreviewContainer: VideoPlayLayout
    /**
     * Assigned in initTrackLayout. That method must run before initGlView, because initGlView ends
     * by calling switchView on it.
     */
    lateinit var trackGroupLayout: VideoAudioTrackLayout
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * activity, which is the main thread. saveVideo and postAudioItem use it for their delayed
     * work.
     */
    private val handler: Handler = Handler()

    /**
     * Supplies the presenter for the MVP base class. refreshMovie and onRestart hand it the
     * current Movie through setDataSource.
     */
    override fun createPresenter(): VideoPresent {
        return VideoPresent()
    }

    /**
     * Request code 2 is the code initToolBar uses when it asks for write access before exporting,
     * so granting it resumes the export. Other codes are ignored.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 2) {
            saveVideo()
        }
    }

    /**
     * Sums the measured heights of the time label, track layout, bottom bar and undo button, then
     * adds 21 dp. Measured heights stay zero until a layout pass has measured these views, so an
     * earlier call returns only the 21 dp part. Example at 3 px per dp: 40 + 300 + 120 + 48 px
     * plus 63 px gives 571.
     */
    open fun getContentHeight(): Int {
        return (findViewById<TextView>(SubtitleViewIds.tv_time_desc).getMeasuredHeight()
                + findViewById<VideoAudioTrackLayout>(SubtitleViewIds.video_audio_layout).getMeasuredHeight()
                + findViewById<BottomVideoFunctionLayout>(SubtitleViewIds.bottom_function_layout)
            .getMeasuredHeight()
                + findViewById<ImageView>(SubtitleViewIds.img_cancel_left).getMeasuredHeight()
                + DensityUtils.dp2px(this, 21f))
    }

    /**
     * The progress dialog and bottom-sheet factories are open, so a subclass can return its own
     * variants. saveVideo gets its dialog through createProgressDialog.
     */
    open fun createProgressDialog(context: Context): BaseProgressDialog {
        return ExportProgressDialog(context)
    }

    open fun createSpeedSheet(totalTime: Int): SpeedSelectBottomSheetLayout {
        return SpeedSelectBottomSheetLayout(totalTime, this)
    }

    open fun createSubtitleSheet(
        actionType: Int,
        range: SubtitleTimeRange,
        context: Context
    ): SubtitleSettingBottomSheetLayout {
        return SubtitleSettingBottomSheetLayout(actionType, range, this)
    }

    open fun createVideoInterceptSheet(
        movie: Movie,
        index: Int,
        contentHeight: Int
    ): VideoInterceptBottomSheetLayout {
        return VideoInterceptBottomSheetLayout(movie, index, contentHeight, this)
    }

    /** 初始化预览区域（播放按钮 + GL 视频预览）。 */
    fun initGlView() {
        // Tapping anywhere in the preview container toggles playback, the same as the play button
        // wired further down.
        val previewContainer = findViewById<LinearLayout>(SubtitleViewIds.ll_preview_container)
        previewContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val desc = findViewById<TextView>(SubtitleViewIds.tv_time_desc)
                val text = desc.getText().toString()
                togglePlayback()
            }
        })
        // A boolean resource tells setupGlView whether to use the Exo-based player view. The same
        // flag decides below whether the surface callback is installed.
        glPreviewContainer = findViewById(SubtitleViewIds.gl_preview_container)
        val isUseExo = getResources().getBoolean(BoolIds.isUseExo)
        glPreviewContainer.setupGlView(isUseExo)
        // Counts global layout passes. The listener captures it, so the value carries over between
        // callbacks.
        var count = 0
        glPreviewContainer.getViewTreeObserver().addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // The first pass applies the movie's frame ratio. The second pass adds one subtitle
            // view per subtitle range and then unregisters the listener, so later layouts do
            // nothing here. The subtitles therefore go in only after the frame has been set and
            // laid out once.
            override fun onGlobalLayout() {
                if (count == 0) {
                    val presetMovie = OperatingQueue.getInstance().take() as Movie
                    val presetFrameType = presetMovie.frameType
                    // A null or empty frameType falls back to 9:16. Any other value must be the
                    // exact name of a FrameViewPort constant, because valueOf throws
                    // IllegalArgumentException otherwise.
                    if (presetFrameType == "" || presetFrameType == null) {
                        glPreviewContainer.setFrame(FrameViewPort.FRAME9_16)
                    } else {
                        glPreviewContainer.setFrame(FrameViewPort.valueOf(presetFrameType))
                    }
                } else if (count == 1) {
                    val presetTrack = (OperatingQueue.getInstance().take() as Movie).videoTrack
                    for (range in presetTrack.subtitleTimeRanges) {
                        glPreviewContainer.addSubtitleView(range)
                    }
                    glPreviewContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                }
                count++
            }
        })
        // On the Exo path the GL view is cast to GlPlayerView2. When its surfaces are created,
        // only the fore surface is handed to the controller, and the hand-off is posted with
        // runOnUiThread.
        if (isUseExo) {
            val view = glPreviewContainer.getGlView()
            (view as com.selronex.videoedit.view.playerview.GlPlayerView2).surfaceCreatedCallBack = (
                object :
                    Function2<Surface, Surface, Unit> {
                    override fun invoke(foreSurface: Surface, backSurface: Surface) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                playbackController.setForeSurface(foreSurface)
                            }
                        })
                    }
                })
        }

        // The controller asks for a track index and a play flag. Only a GlPlayerView2 acts on the
        // request, through selectTrackIfChanged; any other view type ignores it.
        playbackController.setSelectTrackListener(object : Function2<Int, Boolean, Unit> {
            override fun invoke(index: Int, playWhenReady: Boolean) {
                val view = glPreviewContainer.getGlView()
                if (view is (com.selronex.videoedit.view.playerview.GlPlayerView2)) {
                    (view as? com.selronex.videoedit.view.playerview.GlPlayerView2)?.selectTrackIfChanged(
                        index, playWhenReady
                    )
                }
            }
        })
        // When playback reaches its end, onPlayStateChanged resets the play state to not playing.
        playbackController.setCompletionListener(object : PlaybackCompletionListener {
            override fun onCompletion() {
                onPlayStateChanged(false)
            }
        })
        // The preview's play button uses the same toggle as tapping the container.
        glPreviewContainer.setVideoPlayClick(object : Function0<Unit> {
            override fun invoke() {
                togglePlayback()
            }
        })
        trackGroupLayout.switchView(glPreviewContainer)
    }

    /** 初始化底部功能条、撤销/重做、画面比例与全屏编辑按钮的监听。 */
    fun initListener() {
        // Maps bottom-bar action ids to logo modes on the track layout. Ids 1 and 2 clear the logo
        // selection and use type 2, id 3 uses type 1, and id 4 uses type 3. Every id, listed or
        // not, then hides the start and end views.
        findViewById<BottomVideoFunctionLayout>(SubtitleViewIds.bottom_function_layout)
            .bottomFunctionItemChange = (object :
            Function1<Int, Unit> {
            override fun invoke(actionId: Int) {
                when (actionId) {
                    1, 2 -> {
                        trackGroupLayout.selectLogo(null, 2)
                        trackGroupLayout.refreshLogoType(2)
                    }
                    3 -> {
                        trackGroupLayout.refreshLogoType(1)
                    }
                    4 -> {
                        trackGroupLayout.refreshLogoType(3)
                        trackGroupLayout.refreshLogoType(3)
                    }
                }
                trackGroupLayout.hideStartEndViews()
            }
        })
        // The queue reports whether undo and redo are possible. Each flag sets both the clickable
        // and the selected state of its button, so the selected state mirrors whether the button
        // can be pressed.
        OperatingQueue.getInstance().setListener(object : QueueListener {
            override fun onPreviousAvailable(allowUndo: Boolean) {
                findViewById<ImageView>(SubtitleViewIds.img_cancel_left).setClickable(
                    allowUndo
                )
                findViewById<ImageView>(SubtitleViewIds.img_cancel_left).setSelected(
                    allowUndo
                )
            }

            override fun onNextAvailable(allowRedo: Boolean) {
                findViewById<ImageView>(SubtitleViewIds.img_cancel_right).setClickable(
                    allowRedo
                )
                findViewById<ImageView>(SubtitleViewIds.img_cancel_right).setSelected(
                    allowRedo
                )
            }
        })
        // The ratio button opens the popup, or closes it if it is already open.
        findViewById<ImageView>(SubtitleViewIds.img_frame).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                toggleFramePopup()
            }
        })
        findViewById<ImageView>(SubtitleViewIds.img_full_screen).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // Each tap creates a new PopEditView and calls showInput on it with the fixed
                // argument "13".
                val popEditView = PopEditView(this@MainActivity)
                popEditView.showInput("13")
            }
        })
        findViewById<ImageView>(SubtitleViewIds.img_cancel_left).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // A null result leaves the screen unchanged. Otherwise audio whose file is gone is
                // dropped before the movie is shown, and the label shows the restored step's desc.
                val undoMovie = OperatingQueue.getInstance().previous() as Movie?
                if (undoMovie != null) {
                    removeMissingAudio(undoMovie)
                    updateMovie(undoMovie)
                    findViewById<TextView>(SubtitleViewIds.tv_cancel_desc).setText("撤销：" + undoMovie.desc)
                }
            }
        })
        findViewById<ImageView>(SubtitleViewIds.img_cancel_right).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // Redo mirrors undo using next(). The same pruning runs, so a restored state keeps
                // no audio item whose local file no longer exists.
                val redoMovie = OperatingQueue.getInstance().next() as Movie?
                if (redoMovie != null) {
                    removeMissingAudio(redoMovie)
                    updateMovie(redoMovie)
                    findViewById<TextView>(SubtitleViewIds.tv_cancel_desc).setText("恢复：" + redoMovie.desc)
                }
            }
        })
    }

    /** 初始化顶部工具条：返回/导出按钮点击。 */
    open fun initToolBar() {
        // Toolbar item 2 exports, and item 3 asks whether to save a draft before leaving. Other
        // ids do nothing.
        findViewById<ToolBarLayout>(SubtitleViewIds.tool_bar).setOnclickListen(object :
            ToolBarLayout.ToolBarClickListener {
            override fun onItemClick(id: Int) {
                if (id == 2) {
                    // Without write permission the export waits. The request uses code 2, and
                    // onPermissionsGranted calls saveVideo when that code is granted.
                    if (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        saveVideo()
                    } else {
                        requestPermissions(
                            getResources().getString(StringIds.request_write),
                            2,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }
                } else if (id == 3) {
                    // Cancel leaves without saving, and Save stores a draft through
                    // saveDraftAndExit. In both cases the preview is released after the finish has
                    // been requested.
                    AlertDialog.Builder(this@MainActivity)
                        .setMessage(getString(StringIds.save_draft_text))
                        .setTitle(getString(StringIds.exit_text))
                        .setNegativeButton(getString(StringIds.cancel),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    finish()
                                    glPreviewContainer.release()
                                }
                            }).setPositiveButton(getString(StringIds.save),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    saveDraftAndExit()
                                    glPreviewContainer.release()
                                }
                            }).show()
                }
            }
        })
    }

    /** 初始化视频/音频轨道与音视频联动逻辑。 */
    fun initTrackLayout() {
        trackGroupLayout = findViewById(SubtitleViewIds.video_audio_layout)
        trackGroupLayout.setShowTimeView(findViewById<TextView>(SubtitleViewIds.tv_time_desc))
        // The controller follows the track layout's video view. That view's currentTime is also
        // the position used whenever the movie is reloaded.
        playbackController.bindVideoView(trackGroupLayout.videoView)
        trackGroupLayout.setVideoPlayListener(object : VideoPlayListener {
            // A progress change seeks the controller. onPlayStateChanged then receives the inverse
            // of fromVideo: true for a seek that did not come from the video, false for one that
            // did.
            override fun onVideoProgress(progressUs: Long, fromVideo: Boolean) {
                playbackController.seekByProgress(progressUs, fromVideo)
                onPlayStateChanged(!fromVideo)
            }

            // Trims a clip by adding the same start and end deltas to the video item at videoIndex
            // and to the main audio item at that index, so the picture and its own sound are cut
            // together. Example: with startClipTime 1000, endClipTime 3000 and deltas 500 and
            // -200, both items end up with 1500 and 2800. The edit is made on a clone, time ranges
            // are recomputed, the clone is enqueued and the track layout is told.
            override fun onVideoSegmentChanged(
                startDelta: Long,
                endDelta: Long,
                videoIndex: Int,
                currentVideoIndex: Int
            ) {
                //同时调整音频
                val queue = OperatingQueue.getInstance()
                val movie = (queue.take() as Movie).clone()
                val videoTrack = movie.videoTrack
                val videoItem = videoTrack.trackItems
                    .get(videoIndex) as VideoTrack.VideoTrackItem

                val audioTrack = movie.audioTrack
                // The main audio items are indexed with the video index. This relies on the audio
                // item at each index belonging to the video item at the same index.
                val audioItem = audioTrack.getMainItems().get(videoIndex) as AudioTrack.AudioTrackItem

                audioItem.selfRange.startClipTime += startDelta
                audioItem.selfRange.endClipTime += endDelta

                videoItem.selfRange.startClipTime += startDelta
                videoItem.selfRange.endClipTime += endDelta
                movie.computeTimeRanges()
                queue.enqueue(movie)
                trackGroupLayout.onMovieUpdated(movie)
            }

            override fun onMovieUpdated(movie: Movie) {
                // Reloads the controller at the video view's current time, or at 0 when there is
                // no video view.
                playbackController.load(movie, trackGroupLayout.videoView?.currentTime ?: 0L)
            }
        })
    }

    /** 初始化主布局，创建顶部工具条、预览区、轨道区与底部按钮条。 */
    open fun initLayout() {
        // The main container gets a LayoutTransition, so children that are added or removed
        // animate. setTransitionAnimationValues later adjusts its appear and disappear animators.
        val transition: LayoutTransition? = TransitionUtils.createLayoutTransition(
            findViewById<ConstraintLayout>(SubtitleViewIds.main_container)
        )
        findViewById<ConstraintLayout>(SubtitleViewIds.main_container).setLayoutTransition(transition)
        // Order matters here. The track layout must exist before initGlView runs, and the queue
        // must already hold the intent's movie, because the bottom bar reads it right after.
        initToolBar()
        initTrackLayout()
        initGlView()

        findViewById<BottomVideoFunctionLayout>(SubtitleViewIds.bottom_function_layout)
            .movie = OperatingQueue.getInstance().take() as Movie
        findViewById<BottomVideoFunctionLayout>(SubtitleViewIds.bottom_function_layout)
            .attachTrackLayout(trackGroupLayout)
    }

    /** 判断底部动态面板是否正在展示。 */
    fun isBottomSheetShowing(): Boolean {
        // A bottom sheet counts as showing only when it is the last child of the main container.
        // With no children, getChildAt(-1) returns null, so the result is false.
        val mainContainer: ConstraintLayout =
            findViewById<ConstraintLayout>(SubtitleViewIds.main_container)
        return (mainContainer.getChildAt(findViewById<ConstraintLayout>(SubtitleViewIds.main_container)
            .getChildCount() - 1) is BaseBottomSheetLayout)
    }

    /** 取队列中的 Movie，重新绑定轨道并同步到播放控制器。 */
    fun refreshMovie() {
        // The default scale is 4000000 divided by the pixel width of 66 dp; at 3 px per dp that is
        // 4000000 / 198, about 20202 per pixel. It is written only when the movie's own value is
        // 0, so a movie that already carries a scale keeps it.
        val onePixToUs: Float =
            4000000f / DensityUtils.dp2px(this, 66f)
        val movie = OperatingQueue.getInstance().take() as Movie
        if (movie.onePixToUs == 0f) {
            movie.onePixToUs = onePixToUs
        }
        // The same Movie object goes to the presenter, the controller and the track layout.
        presenter?.setDataSource(movie)
        playbackController.setMovie(movie)
        trackGroupLayout.bindMovieTracks(movie)
    }

    /** 全量刷新：重新绑定轨道并回调上层。 */
    open fun updateMovie(movie: Movie) {
        // Unlike refreshMovie, this leaves the presenter alone and calls load at the current
        // playhead rather than setMovie. It ends with the onMovieUpdated hook for subclasses.
        trackGroupLayout.bindMovieTracks(movie)
        playbackController.load(movie, trackGroupLayout.videoView?.currentTime ?: 0L)
        onMovieUpdated(movie)
    }

    /** 过滤素材文件已不存在的音频项；音轨为空时先从 JSON 恢复。 */
    fun removeMissingAudio(movie: Movie) {
        // When the audio track is null, it is rebuilt from jsonFromAudioTrack using the same Gson
        // version setting that drafts and exports use when they write it. The rebuilt track is
        // then set back alongside the existing video track.
        if (movie.audioTrack == null) {
            val gson = GsonBuilder().setVersion(1.0).create()
            val obj =
                gson.fromJson(movie.jsonFromAudioTrack, AudioTrack::class.java)
            movie.setTracks(movie.videoTrack, obj)
        }
        // Changes the movie in place. Sources that start with "asset" are kept without a file
        // check, and any other source is dropped when no file exists at that path. Removal goes
        // through the iterator so the list can shrink during the walk.
        val track = movie.audioTrack
        val list = track.trackItems
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val audioTrackItem = iterator.next()
            val url = audioTrackItem.sourceUrl
            if (!url.startsWith("asset") && !File(
                    audioTrackItem.sourceUrl
                ).exists()
            ) {
                iterator.remove()
            }
        }
    }

    /** 切换预览播放状态。已播到末尾时从头播放。 */
    fun togglePlayback() {
        // Reads the position and the total back from the time label, which must look like "3.5 /
        // 10.0 s". Splitting on " / " gives 3.5 and "10.0 s", and removing " s" gives 10.0. Any
        // other format makes toFloat throw.
        val currentDescText = findViewById<TextView>(SubtitleViewIds.tv_time_desc)
            .getText().toString()
        val durations: List<String> = currentDescText
            .split(" / ")
        val currentPlay: Float = durations[0].toFloat()
        val total: Float =
            durations[1].replace(" s", "").toFloat()
        // At or past the end, playback restarts from position 0 and the state is reported as
        // playing, instead of pausing.
        if (currentPlay >= total) {
            playbackController.seekTo(0L, 0, true)
            playbackController.play()
            onPlayStateChanged(true)
            return
        }

        // Otherwise it switches between pause and play and reports the controller's state after
        // the switch.
        if (playbackController.isPlaying()) {
            playbackController.pause()
        } else {
            playbackController.play()
        }
        onPlayStateChanged(playbackController.isPlaying())
    }

    /** 在当前播放位置插入用户选中的图片或视频。 */
    fun insertMedia(selectList: ArrayList<MediaInfo>?) {
        // Edits the movie from take() in place; unlike the trim and audio paths, it is neither
        // cloned nor enqueued.
        val movie = OperatingQueue.getInstance().take() as Movie
        val videoItems = movie.videoTrack.trackItems
        val audioItems = movie.audioTrack.trackItems

        // 当前位置超过所在片段的一半时，插在该片段之后
        val videoView = trackGroupLayout.videoView
        // The insert index starts at the clip under the playhead, or 0 without a video view, and
        // moves one past that clip when the playhead is beyond its midpoint. Example: clips 0 and
        // 1 span 3000 and 5000 on the timeline and the playhead is in clip 2 at 9000, so the
        // offset into clip 2 is 1000. With a clip duration of 4000 that is below 2000, so the
        // media goes before clip 2.
        var currentIndex: Int = videoView?.getCurrentIndex() ?: 0
        if (currentIndex == 0) {
            val halfTime: Long = videoItems.get(currentIndex).duration / 2
            if (trackGroupLayout.videoView!!.currentTime > halfTime) {
                currentIndex++
            }
        } else {
            var passedTime: Long = 0
            for (i in 0 until currentIndex) {
                passedTime += videoItems.get(i).timeLineRange.endTime - videoItems.get(i)
                    .timeLineRange.startTime
            }
            if (trackGroupLayout.videoView!!.currentTime - passedTime > videoItems.get(currentIndex).duration / 2) {
                currentIndex++
            }
        }
        // The mute state is read once. New audio items get volume 0 while the preview is muted and
        // 1 otherwise.
        val isMute: Boolean = playbackController.isMuted()
        if (selectList != null) {
            var addOffset = 0
            // addOffset keeps the picks in their selected order: with currentIndex 2 and three
            // picks they land at 2, 3 and 4. Each pick adds a video item and an audio item built
            // from the same path at the same index.
            for (mediaInfo in selectList) {
                // A zero duration marks a picked image, which is given a fixed duration of
                // 2000 ms, as the movie assembler gives it.
                val isImg = mediaInfo.duration == 0L
                // This writes into the MediaInfo object itself, so the picked item keeps 2000 as
                // its duration afterwards.
                if (isImg) {
                    mediaInfo.duration = 2000L
                }
                val insertIndex = addOffset + currentIndex
                // The item type is the IMAGE or VIDEO ordinal, and its position is the insert
                // index. Durations go through TimeUtils.convertDuration before they are stored.
                val videoItem = VideoTrack.VideoTrackItem(
                    if (isImg) MediaType.IMAGE.ordinal else MediaType.VIDEO.ordinal, insertIndex, -1, mediaInfo.path,
                    TimeUtils.convertDuration(mediaInfo.duration),
                    mediaInfo.width, mediaInfo.height
                )
                val audioItem = AudioTrack.AudioTrackItem(
                    0,
                    TimeUtils.convertDuration(mediaInfo.duration), mediaInfo.path
                )
                audioItem.volumn = if (isMute)
                    0f
                else
                    1f
                videoItems.add(insertIndex, videoItem)
                audioItems.add(insertIndex, audioItem)
                addOffset++

            }
        }
        // A null list still recomputes and refreshes. refreshPreviewState runs only when the
        // insert point is the head (index 0), so the preview reselects track 0.
        movie.computeTimeRanges()
        refreshMovie()
        if (currentIndex == 0) {
            refreshPreviewState()
        }
    }

    /** 把选中的音频插入当前播放位置，入队并呼出属性面板。 */
    open fun addAudioFromIntent(data: Intent?) {
        // The picked file path arrives in the "sourceUrl" extra, and its duration is read from
        // that file. The item is created with the MUSIC type index.
        val path: String? = data?.getStringExtra("sourceUrl")

        val audioItem = AudioTrack.AudioTrackItem(AudioType.MUSIC.index, TimeUtils.convertDuration(
            MediaUtils.getDuration(
                path
            )
        ), path)
        // The track starts at the playhead and is cut if it would run past the end of the video.
        // Example: total 10000, current 7000 and duration 5000 leave room for 3000, so the range
        // is 7000..10000 and endClipTime receives the 2000 that doesn't fit. Otherwise the range
        // runs from current to current + duration with no cut.
        val videoView = trackGroupLayout.videoView
        if (videoView!!.totalTime - videoView!!.currentTime <
            audioItem.duration
        ) {
            audioItem.timeLineRange.startTime = videoView!!.currentTime
            audioItem.timeLineRange.endTime = videoView!!.totalTime
            audioItem.selfRange.endClipTime =
                (audioItem.duration - (audioItem.timeLineRange.endTime - audioItem.timeLineRange.startTime))
        } else {
            audioItem.timeLineRange.startTime = videoView!!.currentTime
            audioItem.timeLineRange.endTime =
                (audioItem.timeLineRange.startTime + audioItem.duration)
        }
        val queue = OperatingQueue.getInstance()
        // The audio item is added to a clone, which is enqueued. The sheet for the item opens 300
        // ms later through postAudioItem.
        val cloneMovie: Movie = (queue.take() as Movie).clone()
        cloneMovie.audioTrack.trackItems.add(audioItem)
        queue.enqueue(cloneMovie)
        postAudioItem(audioItem)
    }

    /** 延迟 300ms 打开该音频的编辑面板。 */
    open fun postAudioItem(audioItem: AudioTrack.AudioTrackItem) {
        // Posted on the main-thread handler with a 300 ms delay. The action value 1 and the new
        // item are passed to showAudioRecorderBottomSheetLayout.
        handler.postDelayed(object : Runnable {
            override fun run() {
                showAudioRecorderBottomSheetLayout(
                    1,
                    audioItem
                )
            }
        }, 300L)
    }

    /** 注册事件总线，消费上一页传入的 movie，做完整初始化。 */
    override fun initListeners() {
        // Registering first lets onMessageEvent receive events, and onDestroy unregisters. The
        // intent must carry a Serializable Movie under "movie". It is enqueued before initLayout
        // because the layout code reads it from the queue.
        EventBus.getDefault().register(this)
        val movie = getIntent().getSerializableExtra("movie") as Movie
        OperatingQueue.getInstance().enqueue(movie)
        initLayout()
        initListener()
        // refreshMovie runs last, once the track layout and listeners exist. Its first bind fills
        // in the default scale and reaches the presenter, the controller and the tracks.
        refreshMovie()
    }

    /** 保存当前编辑状态为草稿 movie 并关闭页面。 */
    fun saveDraftAndExit() {
        val gson = GsonBuilder().setVersion(1.0).create()
        val movie = OperatingQueue.getInstance().take() as Movie
        // A final subtitle range that was never applied is dropped before saving; the export path
        // drops it the same way. An empty list is left alone.
        val subs: MutableList<SubtitleTimeRange> =
            movie.videoTrack.subtitleTimeRanges
        if (subs.size > 0) {
            if (!subs.get(subs.size - 1).isApplyed) {
                subs.removeAt(subs.size - 1)
            }
        }
        // The draft is the queued movie itself, marked as a draft and stamped with the current
        // time. Both tracks are also stored as JSON strings, which removeMissingAudio can use to
        // rebuild a null audio track.
        movie.isDraft = true
        movie.createTime = System.currentTimeMillis()
        val jsonFromVideoTrack: String? = gson.toJson(movie.videoTrack)
        val jsonFromAudioTrack: String? = gson.toJson(movie.audioTrack)
        movie.jsonFromVideoTrack = jsonFromVideoTrack
        movie.jsonFromAudioTrack = jsonFromAudioTrack
        val instance: VmarkDataBase = VmarkDataBase.getInstance()
        instance.movieDao.insert(movie)
        finish()
    }

    /** 触发视频合成导出，渲染进度同步弹窗并最终入库。 */
    fun saveVideo() {
        // The dialog is shown at once. The export setup is posted 50 ms later on the main handler,
        // so it runs in a later message on the main thread.
        val pg = createProgressDialog(this)
        pg.show()
        handler.postDelayed(object : Runnable {
            override fun run() {
                // Creates the output directory if it is missing. The file name adds a
                // StringUtils.formatTime stamp, giving a path of the form
                // video-dir/vmaker_time.mp4.
                var s: String = StoragePaths.getVideoDir()
                val f = File(s)
                if (!f.exists()) {
                    f.mkdirs()
                }
                val movie: Movie = OperatingQueue.getInstance().take() as Movie
                val track = movie.videoTrack
                // The first video item's rotation is used for the whole output, so the track needs
                // at least one item.
                val rotation: Int = (track.trackItems.get(0) as VideoTrack.VideoTrackItem).rotation
                val frameViewPort: FrameViewPort =
                    FrameViewPort.valueOf(movie.frameType)
                // 输出宽固定 1080，高按画面比例换算
                val h: Int = when (frameViewPort) {
                    FrameViewPort.FRAME3_4 -> 1440
                    FrameViewPort.FRAME4_3 -> 810
                    FrameViewPort.FRAME9_16 -> 1920
                    FrameViewPort.FRAME16_9 -> 607
                    FrameViewPort.FRAME1_1 -> 1080
                    FrameViewPort.FRAME9_21 -> 2520
                    FrameViewPort.FRAME21_9 -> 462
                }
                // Odd heights are raised by one, so 16:9 exports at 1080 × 608. Every other height
                // in the table is already even.
                val evenHeight = if (h % 2 != 0) h + 1 else h
                glPreviewContainer.bindSubtitleTimeRanges(movie.videoTrack.subtitleTimeRanges)
                s += "/vmaker_" + StringUtils.formatTime(System.currentTimeMillis()) + ".mp4"
                // The config carries the output path, the 1080 by even-height size with the first
                // clip's rotation, and the audio output settings. VideoCompose then composes the
                // queued movie with it.
                val composeConfig = ComposeConfig(
                    s, 0, OutVideoConfig(1080, evenHeight, videoRotation = rotation), OutAudioConfig(44100, 2, 2)
                )
                val composer = VideoCompose()
                composer.composeVideo(movie, composeConfig)
                // Progress callbacks are moved to the UI thread. The dialog is shown again if it
                // was closed while progress is under 100, and values over 100 are displayed as
                // 100. The completion work runs only when the reported value equals 100.
                composer.setProgressListener(object : Function1<Float, Unit> {
                    override fun invoke(progress: Float) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                if (progress < 100f && !pg.isShowing()) {
                                    pg.show()
                                }
                                var _progress: Float = progress
                                if (_progress > 100f) {
                                    _progress = 100f
                                }
                                pg.updateProgress(_progress)
                                if (progress == 100f) {
                                    Toast.makeText(
                                        this@MainActivity,
                                        getString(StringIds.export_success),
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                    pg.dismiss()
                                    val gson = GsonBuilder().setVersion(1.0).create()
                                    // Drops an unapplied last subtitle the same way
                                    // saveDraftAndExit does. Here it changes the queued movie's
                                    // list after composeVideo has been called.
                                    val subs = movie.videoTrack.subtitleTimeRanges
                                    if (subs.size > 0) {
                                        if (!subs.get(subs.size - 1).isApplyed) {
                                            subs.removeAt(
                                                subs.size - 1
                                            )
                                        }
                                    }
                                    val jsonFromVideoTrack: String? =
                                        gson.toJson(movie.videoTrack)
                                    val jsonFromAudioTrack: String? =
                                        gson.toJson(movie.audioTrack)
                                    // The export record is a new Movie, not the edited one. It
                                    // holds the track JSON, the output path, the time and the
                                    // frame type, with isDraft false, and it is inserted into the
                                    // database before the file is added to the gallery.
                                    val exportMovie = Movie()
                                    exportMovie.jsonFromVideoTrack = jsonFromVideoTrack
                                    exportMovie.jsonFromAudioTrack = jsonFromAudioTrack
                                    exportMovie.isDraft = false
                                    exportMovie.outPath = s
                                    exportMovie.createTime = System.currentTimeMillis()
                                    exportMovie.frameType = movie.frameType
                                    val instance: VmarkDataBase = VmarkDataBase.getInstance()
                                    instance.movieDao.insert(exportMovie)
                                    MediaUtils.insertToGallery(this@MainActivity, s, false)
                                }
                            }
                        })
                    }
                })
            }
        }, 50L)
    }

    /** 设置转场动画的起止值。 */
    fun setTransitionAnimationValues(fromY: Float, toY: Float) {
        // Appearing runs fromY to toY and disappearing runs the reverse.
        val appearingAnimator: Animator? =
            findViewById<ConstraintLayout>(SubtitleViewIds.main_container)
                .getLayoutTransition().getAnimator(LayoutTransition.APPEARING)
        // Example: fromY 300 and toY 0 make views appear from 300 to 0 and disappear from 0 to
        // 300. Animators that are null or not ObjectAnimators keep their values.
        if (appearingAnimator is ObjectAnimator) {
            appearingAnimator.setFloatValues(fromY, toY)
        }
        val disappearingAnimator: Animator? =
            findViewById<ConstraintLayout>(SubtitleViewIds.main_container)
                .getLayoutTransition().getAnimator(LayoutTransition.DISAPPEARING)
        if (disappearingAnimator is ObjectAnimator) {
            disappearingAnimator.setFloatValues(toY, fromY)
        }
    }

    /** 切换画面框比例弹窗显示。 */
    fun toggleFramePopup() {
        // A second tap closes the popup and clears the field instead of building a new one.
        if (framePopup != null) {
            framePopup!!.dismiss()
            framePopup = null
            return
        }
        // The popup's width is the screen width less 32 dp, for example 1080 − 96 = 984 px at 3 px
        // per dp. It is dismissed by touches outside it.
        framePopup = PopupWindow(
            ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(
                this, 32f
            ),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        framePopup!!.setOutsideTouchable(true)
        framePopup!!.setElevation(0.5f)
        val contentView = LayoutInflater.from(this).inflate(
            LayoutIds.layout_popue_frame, null,
            false
        )
        // A ratio choice changes the movie from take() directly; nothing is cloned or enqueued.
        val movie = OperatingQueue.getInstance().take() as Movie
        val currentType: String? = movie.frameType
        // Every option's listener shares this variable. It holds the image currently marked as
        // selected, so that mark can be cleared when another option is chosen. If frameType
        // matches none of the names, no image starts selected.
        var select: View? = null
        if (currentType == FrameViewPort.FRAME9_16.name) {
            select = contentView.findViewById<LinearLayout>(SubtitleViewIds.ll_9b16)
                .findViewById<ImageView>(SubtitleViewIds.img_9b16)
            select!!.setSelected(true)
        } else if (currentType == FrameViewPort.FRAME16_9.name) {
            select =
                contentView.findViewById<LinearLayout>(SubtitleViewIds.ll_16b9)
                    .findViewById<ImageView>(SubtitleViewIds.img_16b9)
            select!!.setSelected(true)
        } else if (currentType == FrameViewPort.FRAME1_1.name) {
            select = contentView.findViewById<LinearLayout>(SubtitleViewIds.ll_1b1)
                .findViewById<ImageView>(SubtitleViewIds.img_1b1)
            select!!.setSelected(true)
        } else if (currentType == FrameViewPort.FRAME3_4.name) {
            select = contentView.findViewById<LinearLayout>(SubtitleViewIds.ll_3b4)
                .findViewById<ImageView>(SubtitleViewIds.img_3b4)
            select!!.setSelected(true)
        } else if (currentType == FrameViewPort.FRAME21_9.name) {
            select = contentView.findViewById<LinearLayout>(SubtitleViewIds.ll_21b9)
                .findViewById<ImageView>(SubtitleViewIds.img_21b9)
            select!!.setSelected(true)
        } else if (currentType == FrameViewPort.FRAME4_3.name) {
            select = contentView.findViewById<LinearLayout>(SubtitleViewIds.ll_4b3)
                .findViewById<ImageView>(SubtitleViewIds.img_4b3)
            select!!.setSelected(true)
        } else if (currentType == FrameViewPort.FRAME9_21.name) {
            select = contentView.findViewById<LinearLayout>(SubtitleViewIds.ll_9b21).findViewById<ImageView>(
                SubtitleViewIds.img_9b21
            )
            select!!.setSelected(true)
        }

        // Each option listener ignores a tap on the image that is already selected. Otherwise it
        // moves the selection mark, writes the ratio's name to movie.frameType and applies the
        // ratio to the preview. The six listeners below follow the same steps for their own
        // ratios.
        contentView.findViewById<LinearLayout>(SubtitleViewIds.ll_1b1)
            .findViewById<ImageView>(SubtitleViewIds.img_1b1).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (v!!.isSelected) {
                    return
                }
                if (select != null) {
                    select!!.setSelected(false)
                }
                select = v
                select!!.setSelected(true)
                movie.frameType = FrameViewPort.FRAME1_1.name
                glPreviewContainer.setFrame(FrameViewPort.FRAME1_1)
            }
        })
        contentView.findViewById<LinearLayout>(SubtitleViewIds.ll_16b9)
            .findViewById<ImageView>(SubtitleViewIds.img_16b9).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (v!!.isSelected) {
                    return
                }
                if (select != null) {
                    select!!.setSelected(false)
                }
                select = v
                select!!.setSelected(true)
                movie.frameType = FrameViewPort.FRAME16_9.name
                glPreviewContainer.setFrame(FrameViewPort.FRAME16_9)
            }
        })
        contentView.findViewById<LinearLayout>(SubtitleViewIds.ll_21b9)
            .findViewById<ImageView>(SubtitleViewIds.img_21b9).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (v!!.isSelected) {
                    return
                }
                if (select != null) {
                    select!!.setSelected(false)
                }
                select = v
                select!!.setSelected(true)
                movie.frameType = FrameViewPort.FRAME21_9.name
                glPreviewContainer.setFrame(FrameViewPort.FRAME21_9)
            }
        })
        contentView.findViewById<LinearLayout>(SubtitleViewIds.ll_4b3)
            .findViewById<ImageView>(SubtitleViewIds.img_4b3).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (v!!.isSelected) {
                    return
                }
                if (select != null) {
                    select!!.setSelected(false)
                }
                select = v
                select!!.setSelected(true)
                movie.frameType = FrameViewPort.FRAME4_3.name
                glPreviewContainer.setFrame(FrameViewPort.FRAME4_3)
            }
        })
        // 9:16 is also the ratio initGlView applies when a movie has no frameType.
        contentView.findViewById<LinearLayout>(SubtitleViewIds.ll_9b16)
            .findViewById<ImageView>(SubtitleViewIds.img_9b16).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (v!!.isSelected) {
                    return
                }
                if (select != null) {
                    select!!.setSelected(false)
                }
                select = v
                select!!.setSelected(true)
                movie.frameType = FrameViewPort.FRAME9_16.name
                glPreviewContainer.setFrame(FrameViewPort.FRAME9_16)
            }
        })
        contentView.findViewById<LinearLayout>(SubtitleViewIds.ll_9b21)
            .findViewById<ImageView>(SubtitleViewIds.img_9b21).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (v!!.isSelected) {
                    return
                }
                if (select != null) {
                    select!!.setSelected(false)
                }
                select = v
                select!!.setSelected(true)
                movie.frameType = FrameViewPort.FRAME9_21.name
                glPreviewContainer.setFrame(FrameViewPort.FRAME9_21)
            }
        })
        contentView.findViewById<LinearLayout>(SubtitleViewIds.ll_3b4)
            .findViewById<ImageView>(SubtitleViewIds.img_3b4).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (v!!.isSelected) {
                    return
                }
                if (select != null) {
                    select!!.setSelected(false)
                }
                select = v
                select!!.setSelected(true)
                movie.frameType = FrameViewPort.FRAME3_4.name
                glPreviewContainer.setFrame(FrameViewPort.FRAME3_4)
            }
        })
        // ll_full 只消费点击，不做任何处理
        contentView.findViewById<LinearLayout>(SubtitleViewIds.ll_full).setOnClickListener { }
        framePopup!!.setContentView(contentView)
        // The popup is shown below the undo button, offset 6 dp horizontally.
        val x: Int = DensityUtils.dp2px(this, 6f)
        framePopup!!.showAsDropDown(
            findViewById<ImageView>(SubtitleViewIds.img_cancel_left), x, 0
        )
    }

    /** 让 GL 预览重新选中第一条轨道，保持当前播放状态。 */
    fun refreshPreviewState() {
        // Selects track 0 on a GlPlayerView2, passing the controller's current playing flag. Other
        // view types are left alone.
        val view = glPreviewContainer.getGlView()
        if (view is (com.selronex.videoedit.view.playerview.GlPlayerView2)) {
            (view as? com.selronex.videoedit.view.playerview.GlPlayerView2)?.selectTrack(
                0,
                playbackController.isPlaying()
            )
        }
    }

    override fun notifyItemChanged(eventType: Int, srcStartDdResId: Any?, srcEndDdResId: Any?) {
        // runOnUiThread lets this be called from any thread; when already on the UI thread, it
        // runs at once.
        runOnUiThread(object : Runnable {
            override fun run() {
                trackGroupLayout.updateScale(eventType)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Before any result is handled, audio items whose files have disappeared are pruned from
        // the current movie, whatever the request.
        removeMissingAudio(OperatingQueue.getInstance().take() as Movie)
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 is acted on. Requests 1 and 2 carry a "selectList" of MediaInfo to
        // insert, and request 4 carries an audio pick.
        if (resultCode == 1) {
            if (requestCode == 1 || requestCode == 2) {
                val selectList = data?.getParcelableArrayListExtra<MediaInfo>("selectList")
                insertMedia(selectList)
            } else if (requestCode == 4) {
                addAudioFromIntent(data)
            }
        }
    }

    /** 返回键拦截：未保存草稿时弹出确认框。 */
    override fun onBackPressed() {
        // A movie with a database id skips the prompt and goes back directly. A movie without an
        // id gets the same save-or-leave dialog as toolbar item 3.
        if ((OperatingQueue.getInstance().take() as Movie).getId() != null) {
            super.onBackPressed()
            return
        }
        AlertDialog.Builder(this).setMessage(getString(StringIds.save_draft_text))
            .setTitle(getString(StringIds.exit_text))
            .setNegativeButton(getString(StringIds.cancel), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    finish()
                    glPreviewContainer.release()
                }
            }).setPositiveButton(getString(StringIds.save), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    saveDraftAndExit()
                    glPreviewContainer.release()
                }
            }).show()
    }

    override fun onDestroy() {
        // Cleanup runs in order: the popup goes first, then the views are removed, event delivery
        // stops, and the controller and video view are released. Last, the shared queue is
        // cleared, so a new launch starts with only the movie from its own intent.
        if ((framePopup != null) && framePopup!!.isShowing()) {
            framePopup!!.dismiss()
        }
        framePopup = null
        findViewById<ConstraintLayout>(SubtitleViewIds.main_container).removeAllViews()
        EventBus.getDefault().unregister(this)
        playbackController.release()
        trackGroupLayout.resetVideoView()
        OperatingQueue.getInstance().clearAll()
        super.onDestroy()
    }

    /** 事件总线入口，按 type 分发到对应的 onXxxClick 回调。 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(obj: Any) {
        // Events that are not EventMessages, and unknown types, are ignored. Each type's data must
        // match the cast used for it.
        if (obj is EventMessage) {
            // Expected data types: -3, 25, 27 and 130 take an Int, 12 an audio item, 13 to 16 and
            // 18 a FilterTimeRange, 17 a Boolean and 19 a SubtitleTimeRange. The other types don't
            // read the data, and data of the wrong type throws ClassCastException.
            val type: Int = obj.getType()
            when (type) {
                -3 -> videoTransitionClick(obj.getData() as Int)
                -1 -> addMediaIntoHeadClick()
                0 -> clipClick()
                1 -> speedChangeClick()
                2 -> trimClick()
                3 -> copyClick()
                4 -> deleteClick()
                8 -> musicClick()
                10 -> audioRecordClick()
                11 -> audioTrackClick()
                12 -> audioEditClick(obj.getData() as AudioTrack.AudioTrackItem)
                13 -> colorFilterClick(
                    obj.getData() as FilterTimeRange
                )

                14 -> specialEffectClick(
                    obj.getData() as FilterTimeRange
                )

                15 -> specialEffectUseClick(
                    obj.getData() as FilterTimeRange
                )

                16 -> specialEffectCancelClick(
                    obj.getData() as FilterTimeRange
                )

                17 -> audioMuteClick(obj.getData() as Boolean)
                18 -> showFilterTimeLineEditBottomSheet(
                    obj.getData() as FilterTimeRange
                )

                19 -> subtitleTitleClick(
                    obj.getData() as SubtitleTimeRange
                )

                23 -> subtitleUseClick()
                25 -> showSubtitleEditBottomSheet(
                    obj.getData() as Int
                )

                26 -> showSubtitleDetails()
                27 -> subtitleDeleteClick(
                    obj.getData() as Int
                )

                130 -> audioItemClick(obj.getData() as Int)
                // Type 180 asks the GL view to render again. The cast expects a GlPlayerView2.
                180 -> (glPreviewContainer.getGlView() as
                        GlPlayerView2).requestRender()
            }
        }
    }

    /** 切到后台时强制暂停。 */
    override fun onPause() {
        // Pauses playback when the screen leaves the foreground and refreshes the play state
        // either way.
        super.onPause()
        if (playbackController.isPlaying()) {
            playbackController.pause()
        }
        onPlayStateChanged(playbackController.isPlaying())
    }

    /** 页面重新可见时，把队列中的 movie 同步到 presenter 与轨道。 */
    override fun onRestart() {
        // When the screen returns, missing audio is pruned first, then the presenter and tracks
        // are rebound and subclasses are told. The controller is not reloaded here.
        val movie = OperatingQueue.getInstance().take() as Movie
        removeMissingAudio(movie)
        presenter?.setDataSource(movie)
        trackGroupLayout.bindMovieTracks(movie)
        onMovieUpdated(movie)
        super.onRestart()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Every movie in the queue, not only the current one, has serializeAudioTrack called
        // before the state bundle is written.
        for (m in OperatingQueue.getInstance()) {
            m.serializeAudioTrack()
        }
        super.onSaveInstanceState(outState)
    }

    /** 暂停预览并刷新播放按钮。 */
    fun pausePlayback() {
        // Same steps as onPause, for callers that need to stop the preview and update the play
        // state.
        if (playbackController.isPlaying()) {
            playbackController.pause()
        }
        onPlayStateChanged(playbackController.isPlaying())
    }

    /** 子类需要在画面切换、轨道变化等节点监听 Movie 更新时实现。 */
    open fun onMovieUpdated(movie: Movie) {
    }

    /** 子类需要在播放/暂停状态变化、手动 seek 时刷新播放按钮 UI。 */
    open fun onPlayStateChanged(isPlaying: Boolean) {
    }

    /** 返回布局 ID。 */
    override fun getLayoutId(): Int = LayoutIds.activity_main

    companion object
}
