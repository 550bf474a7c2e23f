/*
 * Extends the base editor MainActivity with the genie layout, a genie toolbar, and genie versions
 * of the speed, intercept and subtitle sheets and the progress dialog. The base class calls these
 * overrides. Each call looks up the bottom function layout by id and passes it the current movie,
 * audio items and the track group it needs for music. Two frame methods split a committed aspect
 * ratio from a preview. applyFrame writes the frame name to the object taken from OperatingQueue
 * and updates the GL preview. applyGenieFrame updates only the preview. Some event bus messages
 * are taken over here, and the rest go on to the base handler.
 */
package com.selronex.videoedit.genie.activity

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import unnamed.BaseProgressDialog
import unnamed.DensityUtils
import unnamed.ProgressDialog
import com.selronex.daolib.operating.AudioTrack
import com.selronex.daolib.operating.Movie
import com.selronex.daolib.operating.timeRange.SubtitleTimeRange
import com.selronex.videoedit.OperatingQueue
import com.selronex.videoedit.R
import com.selronex.videoedit.genie.view.GenieBottomVideoFunctionLayout
import com.selronex.videoedit.genie.view.GenieSpeedSelectBottomSheetLayout
import com.selronex.videoedit.genie.view.GenieSubtitleSettingBottomSheetLayout
import com.selronex.videoedit.genie.view.GenieVideoAudioTrackLayout
import com.selronex.videoedit.genie.view.GenieVideoInterceptBottomSheetLayout
import com.selronex.videoedit.module.FrameViewPort
import com.selronex.videoedit.ui.CourseActivity
import com.selronex.videoedit.ui.MainActivity
import com.selronex.videoedit.view.bottomsheet.SpeedSelectBottomSheetLayout
import com.selronex.videoedit.view.bottomsheet.SubtitleSettingBottomSheetLayout
import com.selronex.videoedit.view.bottomsheet.VideoInterceptBottomSheetLayout
import unnamed.EventMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GenieMainActivity : MainActivity() {

    override fun getLayoutId() = R.layout.activity_genie_main

    override fun initLayout() {
        super.initLayout()
        // Runs after the base layout setup and links the bottom function layout to the base
        // class's trackGroupLayout.
        findViewById<GenieBottomVideoFunctionLayout>(R.id.bottom_function_layout).bindMusicFragment(trackGroupLayout)
        findViewById<ImageView>(R.id.iv_play_state).setOnClickListener { togglePlayback() }
    }

    override fun onMovieUpdated(movie: Movie) {
        super.onMovieUpdated(movie)
        findViewById<GenieBottomVideoFunctionLayout>(R.id.bottom_function_layout).applyMovie(movie)
    }

    override fun postAudioItem(audioTrackItem: AudioTrack.AudioTrackItem) {
        findViewById<GenieBottomVideoFunctionLayout>(R.id.bottom_function_layout).applyAudioTrackItem(audioTrackItem)
    }

    /**
     * Uses measured heights, which are 0 before the first layout pass. For example, heights of 300
     * px and 200 px plus 11 dp at density 2 (22 px) give 522 px.
     */
    override fun getContentHeight(): Int =
        findViewById<GenieVideoAudioTrackLayout>(R.id.video_audio_layout).measuredHeight +
                findViewById<GenieBottomVideoFunctionLayout>(R.id.bottom_function_layout).measuredHeight +
                DensityUtils.dp2px(this, 11f)

    override fun onPlayStateChanged(needPlay: Boolean) {
        super.onPlayStateChanged(needPlay)
        // The base class handles the state change first, and then the icon is swapped to match
        // needPlay.
        if (needPlay) {
            findViewById<ImageView>(R.id.iv_play_state).setImageResource(R.mipmap.edit_icon_play)
        } else {
            findViewById<ImageView>(R.id.iv_play_state).setImageResource(R.mipmap.edit_icon_suspend)
        }
    }

    override fun initToolBar() {
        findViewById<ImageView>(R.id.genie_main_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.genie_main_save).setOnClickListener {
            // The video is saved only when write permission is already granted. Otherwise a
            // request with code 2 and the request_write rationale is made, and nothing is saved by
            // this click.
            if (hasPermissions(WRITE_EXTERNAL_STORAGE)) {
                saveVideo()
            } else {
                requestPermissions(resources.getString(R.string.request_write), 2, WRITE_EXTERNAL_STORAGE)
            }
        }
        findViewById<ImageView>(R.id.genie_main_course).setOnClickListener {
            startActivity(Intent(this,CourseActivity::class.java))
        }
    }

    /**
     * The base editor builds its sheets through these factories, so it shows the genie versions
     * without knowing their types.
     */
    override fun createSpeedSheet(operatingId: Int): SpeedSelectBottomSheetLayout = GenieSpeedSelectBottomSheetLayout(operatingId, this)

    override fun createVideoInterceptSheet(operatingModule: Movie, operatingId: Int, videoData: Int): VideoInterceptBottomSheetLayout =
        GenieVideoInterceptBottomSheetLayout(operatingModule, operatingId, videoData, this)

    override fun createSubtitleSheet(position: Int, subtitleTimeRange: SubtitleTimeRange, context: Context): SubtitleSettingBottomSheetLayout =
        GenieSubtitleSettingBottomSheetLayout(position, subtitleTimeRange, context)

    override fun createProgressDialog(context: Context): BaseProgressDialog = ProgressDialog(context)

    /** The chosen ratio becomes the movie's own, as the base editor's frame popup does. */
    fun applyFrame(frame: FrameViewPort) {
        // The frame is stored by its enum name as a string and then shown in the preview.
        OperatingQueue.getInstance().take().frameType = frame.name
        glPreviewContainer.setFrame(frame)
    }

    /** A ratio previewed in the proportion sheet; the movie keeps its own until one is applied. */
    fun applyGenieFrame(frame: FrameViewPort) {
        glPreviewContainer.setFrame(frame)
    }

    /**
     * Runs on the main thread because every branch touches views or starts activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(any: Any) {
        // Any object that is not an EventMessage goes straight to the base handler.
        if (any is EventMessage) {
            // Events that return here are not passed on to the base class
            when (any.type) {
                -1 -> {
                    genieAddMediaIntoHeadClick()
                    return
                }
                // Types 5 and 104 open their sheets here and are then also passed to the base
                // handler. Types -1, 8 and 12 are handled here alone.
                5 -> proportionClick()
                8 -> {
                    genieMusicClick()
                    return
                }
                104 -> {
                    //展示音量调节
                    showMusicVolumeBottomSheetLayout(any.data as AudioTrack.AudioTrackItem)
                }
                12 -> {
                    // data is cast without a check, so an event of type 12 carrying anything else
                    // throws ClassCastException.
                    findViewById<GenieBottomVideoFunctionLayout>(R.id.bottom_function_layout).updateAudioTrackItem(any.data as AudioTrack.AudioTrackItem)
                    return
                }
            }
        }
        super.onMessageEvent(any)
    }
}
