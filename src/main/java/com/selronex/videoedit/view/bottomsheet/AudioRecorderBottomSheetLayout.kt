/*
 * A bottom sheet that records a voice clip over the video timeline and then switches to editing
 * that clip. With status 0 it shows the recorder button and a live waveform; any other status
 * shows the clip editor with volume, split and delete controls. Tapping the recorder runs a
 * three-step countdown, then startRecorder captures sound on a background coroutine while drawing
 * amplitudes. When capture ends, layoutStatusChange writes a WAV file, adds an AudioTrackItem to
 * the current Movie and flips to status 1 on the main thread. attachTrackLayout should come first,
 * since time offsets and scroll syncing read the attached track layout's video view.
 */
package com.selronex.videoedit.view.bottomsheet

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.selronex.daolib.operating.AudioTrack
import com.selronex.daolib.operating.Movie
import com.selronex.soundeditlib.soundfile.SoundFile
import com.selronex.videoedit.OperatingQueue
import com.selronex.videoedit.R
import com.selronex.videoedit.module.AudioType
import com.selronex.videoedit.view.seekbar.VolumeWaterSeekBar
import com.selronex.videoedit.view.trackWidget.VideoAudioTrackLayout
import com.selronex.videoedit.view.trackWidget.audio.AudioClipLayout
import com.selronex.videoedit.view.trackWidget.audio.AudioWaveFormView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import unnamed.DensityUtils
import unnamed.Logger2
import unnamed.ScaleChangeListener
import unnamed.ScreenUtils
import unnamed.ScrollChangeListener
import unnamed.SeClickObserver
import unnamed.StoragePaths

/**
 * status 0 selects the recording layout and any other value the clip-edit layout, both in init and
 * after a recording finishes.
 */
class AudioRecorderBottomSheetLayout constructor(var status: Int, layoutId: Int, context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BaseBottomSheetLayout(layoutId, context, attrs, defStyle), ScrollChangeListener, ScaleChangeListener, SeClickObserver {
    companion object {
        /**
         * onVolume clamps amplitudes into 40..80 and maps them to (h - 40) / 40, so wave heights
         * always fall in 0..1.
         */
        private const val AMPLITUDE_THRESHOLD = 80.0
    }

    val logTag = "AudioRecorderBottomSheetLayout"

    private var audioTrackLayout: VideoAudioTrackLayout? = null
    /**
     * Zero when no track layout is attached, in which case the clip is bound against an empty
     * timeline.
     */
    private val attachTotalTime: Long
        get() = audioTrackLayout?.videoView?.totalTime ?: 0
    /**
     * Converts pixels of timeline scroll into time; scroll offsets are multiplied by it to place
     * the recorded clip.
     */
    private val attachViewOnePix2Time: Float
        get() = audioTrackLayout?.videoView?.onePix2Time ?: 0f

    //录音相关
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Written under the class lock in beginRecording and stopRecording and read under the same
     * lock by the background progress callback, which keeps capturing only while it is true.
     */
    private var recording = false
    /**
     * Set in startRecorder and read when the finished recording is written out in
     * layoutStatusChange.
     */
    private var recordPath = ""
    //录音开始初始的偏移 距离剪辑开始时间
    private var scrollOffset = 0

    /**
     * The clip being edited, set by setClipData; the volume popup and delete button act on it and
     * do nothing while it is null.
     */
    private var audioTrackItem: AudioTrack.AudioTrackItem? = null

    /**
     * Receives 3 when recording starts, 4 when it stops and 2 when the sheet is dismissed.
     */
    var eventSend: (Int) -> Unit = {}

    /**
     * The listeners added here are removed again in detachFromParent and dismissRecorder.
     */
    fun attachTrackLayout(trackLayout: VideoAudioTrackLayout?) {
        audioTrackLayout = trackLayout
        audioTrackLayout?.addScrollChangeListener(this)
        audioTrackLayout?.seClickObservers?.add(this)
    }

    /**
     * The number shown at the next animation start; it is decremented as it is shown and set to -1
     * when the countdown is cancelled.
     */
    private var countDown: Int = 3
    /**
     * Each countdown step shrinks the digit from full size to zero over one second.
     */
    private val countDownAnimator: ValueAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
        interpolator = LinearInterpolator()
        duration = 1000
    }

    /**
     * Used to return from background coroutines to the main thread before touching views.
     */
    private val jobContext: CoroutineContext = Dispatchers.Main.immediate

    /**
     * A no-argument Handler binds to the looper of the thread that built this view; it is used to
     * restart the countdown outside the animator's own end callback.
     */
    var mHandler = Handler()

    /**
     * Lets a sheet constructed with status 1 open directly in clip-edit mode.
     */
    init {
        applyStatusLayout()
    }

    private fun showRecordLayout() {
        findViewById<LinearLayout>(R.id.ll_volume).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_spot).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_delete).visibility = View.GONE
        findViewById<View>(R.id.view_center_line).visibility = View.GONE

        findViewById<AudioClipLayout>(R.id.audio_clip_layout).visibility = View.GONE
        findViewById<ImageView>(R.id.img_recorder).visibility = View.VISIBLE
        findViewById<AudioWaveFormView>(R.id.audio_wave_from).visibility = View.VISIBLE
    }

    private fun showClipEditLayout() {
        findViewById<ImageView>(R.id.img_recorder).visibility = View.GONE
        findViewById<AudioWaveFormView>(R.id.audio_wave_from).visibility = View.GONE

        findViewById<View>(R.id.view_center_line).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_volume).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_spot).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_delete).visibility = View.VISIBLE
        findViewById<AudioClipLayout>(R.id.audio_clip_layout).visibility = View.VISIBLE
    }

    /**
     * Old listeners are cleared first so repeated calls do not stack them. Trace from countDown =
     * 3: start shows 3 (count becomes 2), end restarts; shows 2 (1), restarts; shows 1 (0); the
     * third end sees 0 and starts recording.
     */
    private fun startCountDownAnimation() {
        countDownAnimator.apply {
            removeAllUpdateListeners()
            removeAllListeners()
            addUpdateListener {
                findViewById<TextView>(R.id.tv_count_down).scaleX = it.animatedValue as Float
                findViewById<TextView>(R.id.tv_count_down).scaleY = it.animatedValue as Float
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    Logger2.e(logTag, "onAnimationEnd .. count = ${countDown} ，ThreadName = ${Thread.currentThread().name} ")
                    when {
                        countDown > 0 -> {
                            mHandler.post {
                                startCountDownAnimation()
                            }
                        }
                        countDown == 0 -> {
                            beginRecording()
                        }
                    }
                }

                // Android calls onAnimationEnd after a cancel too; with -1 neither branch matches,
                // so no recording starts.
                override fun onAnimationCancel(animation: Animator?) {
                    countDown = -1
                }

                override fun onAnimationStart(animation: Animator?) {
                    findViewById<TextView>(R.id.tv_count_down).text = countDown--.toString()
                }

            })
            start()
        }
    }

    private fun beginRecording() {
        // The lock is the class object, shared by every instance of this sheet.
        synchronized(AudioRecorderBottomSheetLayout::class.java) {
            recording = true
        }
        // Marking the button selected is what makes its next tap stop recording instead of
        // counting down again.
        findViewById<ImageView>(R.id.img_recorder).isSelected = true
        findViewById<ImageView>(R.id.img_recorder).visibility = View.VISIBLE
        startRecorder()
    }

    private fun showCountDown() {
        val count = 3
        countDown = count

        findViewById<TextView>(R.id.tv_count_down).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_recorder).visibility = View.GONE
        mHandler.post {
            startCountDownAnimation()
        }
    }

    /**
     * Recording may only run from the current scroll position to the end of the video. Example:
     * totalTime 10,000,000, onePix2Time 10,000, scrollX 200 gives maxDuration 8,000,000;
     * totalWidth 1,000 gives count (1,000 - 200) / 8 = 100 bars and time 8,000,000 / 100,000 = 80
     * ms between drawn samples.
     */
    private fun startRecorder() {
        var startTime = 0L
        val translationOffset = audioTrackLayout?.videoView?.scrollX ?: 0
        val totalTime: Long = audioTrackLayout?.videoView?.totalTime ?: 0

        val totalWidth = audioTrackLayout?.videoView?.totalWidth ?: 0
        val maxDuration = totalTime - (translationOffset * attachViewOnePix2Time)

        scrollOffset = translationOffset

        val count = (totalWidth - translationOffset) / 8
        // Minimum interval between two drawn wave samples
        val time = maxDuration / (count * 1000)
        Logger2.e(logTag, "totalTime = ${totalTime}, translationOffset = $translationOffset , maxDuration = $maxDuration , totalWidth = $totalWidth ," +
                "count = $count onePix2Time =$attachViewOnePix2Time scrollOffsetTime = ${translationOffset * attachViewOnePix2Time} ," +
                "")
        // The waveform only spans the timeline width remaining to the right of the start position.
        findViewById<AudioWaveFormView>(R.id.audio_wave_from).setWidth(totalWidth - translationOffset, false)
        // Each recording gets its own file, so a later one does not replace an earlier one's sound.
        recordPath = "${StoragePaths.recordMusicDir}/record_${System.currentTimeMillis()}.wav"

        val audioDir = File(StoragePaths.recordMusicDir)
        if (!audioDir.exists()) {
            audioDir.mkdirs()
        }
        eventSend(3)
        // SoundFile.createRaw runs on a background dispatcher and returns only after the progress
        // callback stops the capture.
        GlobalScope.launch {
            val soundFile: SoundFile = SoundFile.createRaw(object : SoundFile.ProgressListener {
                override fun reportProgress(fractionComplete: Double): Boolean {
                    synchronized(AudioRecorderBottomSheetLayout::class.java) {
                        // With maxDuration 8,000,000 capture continues while fractionComplete
                        // stays under 8.0 and the recording flag is still set.
                        val progress = fractionComplete < (maxDuration / 1000000)
                        return progress && recording
                    }

                }

                // Samples closer together than time milliseconds are dropped. Amplitude 60 becomes
                // (60 - 40) / 40 = 0.5; 100 is capped to 80 giving 1.0; 30 is raised to 40 giving
                // 0. postInvalidate is used because this runs off the UI thread.
                override fun onVolume(amplitude: Double) {
                    if (startTime != 0L) {
                        val cur = SystemClock.elapsedRealtime()
                        if (cur - startTime < (time)) {
                            return
                        }
                    }
                    var height = if (amplitude > AMPLITUDE_THRESHOLD) AMPLITUDE_THRESHOLD else amplitude
                    if (height < 40) {
                        height = 40.0
                    }
                    findViewById<AudioWaveFormView>(R.id.audio_wave_from).apply {
                        addHeight((height - 40) / 40)
                    }
                    findViewById<AudioWaveFormView>(R.id.audio_wave_from).postInvalidate()
                    startTime = SystemClock.elapsedRealtime()
                }
            })
            Logger2.e("test", " soundFile created .... ")
            layoutStatusChange(soundFile)
        }
    }

    /**
     * Clearing the flag makes the progress callback return false, which ends createRaw and
     * triggers layoutStatusChange.
     */
    private fun stopRecording() {
        synchronized(AudioRecorderBottomSheetLayout::class.java) {
            eventSend(4)
            recording = false
            mediaRecorder?.stop()
            mediaRecorder?.release()
        }
    }

    /**
     * Decodes the item's source file with no progress listener and fills the buffer, channel and
     * sample-rate fields of the same item, which it returns.
     */
    fun fillItemFromSoundFile(item: AudioTrack.AudioTrackItem): AudioTrack.AudioTrackItem {
        val soundFile = SoundFile.createFromPath(item.sourceUrl, null)
        item.audioByteBuffer = soundFile.pcmBuffer
        item.channel = soundFile.channels
        item.sampleRate = soundFile.sampleRate
        return item
    }

    private fun layoutStatusChange(soundFile: SoundFile) {
        GlobalScope.launch {
            val item = async {
                // The recording is kept as a WAV file at recordPath, so the item can be decoded
                // again once its buffer is dropped with the draft.
                soundFile.writeWavFile(File(recordPath))
                // Microseconds: 441,000 samples at 44,100 Hz give 10,000,000.
                val duration = soundFile.numSamples * 1000000L / soundFile.sampleRate
                AudioTrack.AudioTrackItem(AudioType.RECORD.index, duration, recordPath).apply {
                    audioByteBuffer = soundFile.pcmBuffer
                    channel = soundFile.channels
                    sampleRate = soundFile.sampleRate
                }
            }.await()

            // Places the clip where recording started: scrollOffset 200 at 10,000 per pixel starts
            // it at 2,000,000 and, with the duration above, ends it at 12,000,000.
            item.timeLineRange.startTime = (scrollOffset * attachViewOnePix2Time).toLong()
            item.timeLineRange.endTime = item.timeLineRange.startTime + item.duration
            // The item is added to the audio track list of the Movie returned by the operating
            // queue.
            val movie = OperatingQueue.getInstance().take() as Movie
            val audioTracks = movie.audioTrack
            audioTracks.trackList.add(item)

            // View changes must happen on the main thread, so the switch to edit mode and clip
            // binding are relaunched on jobContext.
            launch(jobContext) {
                status = 1
                applyStatusLayout()
                setClipData(item)
            }
        }
    }

    /**
     * Unlike cancelCountDown, this also clears the button selection, hides the track's start/end
     * markers and reports event 2.
     */
    private fun dismissRecorder() {
        findViewById<ImageView>(R.id.img_recorder).isSelected = false
        eventSend(2)
        audioTrackLayout?.hideStartEndViews()
        audioTrackLayout?.removeScrollChangeListener(this)
        audioTrackLayout?.seClickObservers?.remove(this)
        detachFromParent()
    }

    private fun applyStatusLayout() {
        if (status == 0) {
            showRecordLayout()
        } else {
            showClipEditLayout()
        }
    }

    /**
     * Cancelling sets countDown to -1, so the pending end callback cannot start a recording.
     */
    fun cancelCountDown() {
        countDownAnimator.cancel()
        findViewById<ImageView>(R.id.img_recorder).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_count_down).visibility = View.GONE
        detachFromParent()
    }

    fun detachFromParent() {
        // Assumes the sheet is attached to a ViewGroup; the cast throws otherwise.
        val parent = parent as ViewGroup
        parent.removeView(this)
        audioTrackLayout?.removeScrollChangeListener(this)
        audioTrackLayout?.seClickObservers?.remove(this)
    }

    /**
     * In edit mode the clip view follows the timeline and the start/end markers are updated for
     * the playhead time. While recording, the waveform shifts left by the distance scrolled since
     * recording began: offsetX 260 with scrollOffset 200 gives translationX -60.
     */
    override fun onScrollChanged(offsetX: Int) {
        if (status == 1) {
            Logger2.e(logTag, " currentTime = ${audioTrackLayout?.videoView?.currentTime}")
            audioTrackLayout?.updateStartViewState(findViewById<AudioClipLayout>(R.id.audio_clip_layout).isWithinClipStart(audioTrackLayout?.videoView?.currentTime ?: 0L))
            audioTrackLayout?.updateEndViewState(findViewById<AudioClipLayout>(R.id.audio_clip_layout).isWithinClipEnd(audioTrackLayout?.videoView?.currentTime
                    ?: 0))
            findViewById<AudioClipLayout>(R.id.audio_clip_layout).apply {
                this.scrollTo(offsetX - this.initScrollOffset, 0)
            }
        } else {
            if (recording) {
                findViewById<AudioWaveFormView>(R.id.audio_wave_from).translationX = -(offsetX - scrollOffset).toFloat()
            }
        }
    }

    override fun onContainerReady() {
        findViewById<TextView>(R.id.tv_complete).setOnClickListener {
            // While the countdown animation is running, the complete button only cancels it and
            // closes the sheet.
            if (countDown >= 0) {
                if (countDownAnimator.isRunning) {
                    cancelCountDown()
                    return@setOnClickListener
                }
            }

            if (recording) {
                stopRecording()
            } else {
                dismissRecorder()
            }
        }
        findViewById<ImageView>(R.id.img_recorder).setOnClickListener {
            if (it.isSelected) {
                stopRecording()
            } else {
                showCountDown()
            }
        }
        // One location array is reused by every volume tap.
        val location = IntArray(2)
        findViewById<LinearLayout>(R.id.ll_volume).setOnClickListener { target ->
            target.getLocationOnScreen(location)
            val contentView = LayoutInflater.from(context).inflate(R.layout.layout_audio_volume_set, null, false)
            val popupWindow = PopupWindow(
                    contentView,
                    ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 32f),
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            popupWindow.isOutsideTouchable = true

            // showAtLocation with Gravity.CENTER measures from screen centre: a target at y 1,500
            // on a 2,000-pixel screen gives 500, and the popup sits a target height above that.
            val y = (location[1] - ScreenUtils.getScreenHeight(context) / 2)

            popupWindow.showAtLocation(target, Gravity.CENTER, 0, y - target.height)
            contentView.findViewById<VolumeWaterSeekBar>(R.id.volume_seek_bar).max = 100f
            contentView.findViewById<VolumeWaterSeekBar>(R.id.volume_seek_bar).setProgress(50f)

            // The volume is stored only when the popup closes, as progress / 100, so the initial
            // 50 becomes 0.5.
            popupWindow.setOnDismissListener {
                audioTrackItem?.volumn = contentView.findViewById<VolumeWaterSeekBar>(R.id.volume_seek_bar).getProgress() / 100f
            }
        }
        // Removes the edited clip from the current Movie's audio tracks, if there is one, then
        // closes the sheet.
        findViewById<LinearLayout>(R.id.ll_delete).setOnClickListener {
            val movie = OperatingQueue.getInstance().take() as Movie
            val audioTracks = movie.audioTrack
            audioTrackItem?.let { t ->
                audioTracks.trackList.remove(t)
            }
            dismissRecorder()
        }
    }

    override fun getLayoutId() = R.layout.audio_record_layout

    /**
     * Moves the clip's start or end point to the current playhead time.
     */
    override fun updateLogoTime(isStart: Boolean) {
        val currentTime = audioTrackLayout?.videoView?.currentTime ?: 0L
        if (isStart) {
            findViewById<AudioClipLayout>(R.id.audio_clip_layout).setStartPoint(currentTime)
        } else {
            findViewById<AudioClipLayout>(R.id.audio_clip_layout).setEndPoint(currentTime)

        }

    }

    /**
     * When the item has no audioBuffer it is decoded from its file on a background coroutine
     * before being bound on the main thread; the follow-up onScrollChanged aligns the clip view
     * with the current scroll.
     */
    fun setClipData(audioTrackItem: AudioTrack.AudioTrackItem) {
        this.audioTrackItem = audioTrackItem
        audioTrackLayout?.showStartEndViews()
        GlobalScope.launch {
            val trackItem = async {
                if (audioTrackItem.audioBuffer == null) {
                    fillItemFromSoundFile(audioTrackItem)
                } else {
                    audioTrackItem
                }
            }.await()

            launch(jobContext) {
                findViewById<AudioClipLayout>(R.id.audio_clip_layout).bindTrackItem(trackItem, attachTotalTime, attachViewOnePix2Time)
                onScrollChanged(audioTrackLayout?.videoView?.scrollX ?: 0)
            }
        }
    }

    /**
     * Scale changes have no effect on this sheet.
     */
    override fun onScaleChanged(widthList: MutableList<Float>) {
    }
}
