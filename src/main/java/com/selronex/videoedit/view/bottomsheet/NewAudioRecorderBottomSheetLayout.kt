/*
 * Press-and-hold voice recording onto the video timeline, shown as a bottom sheet. Holding the
 * record button sets the recording flag and calls prepareRecording, which records the timeline's
 * scroll position, sizes the waveform, and starts a raw capture in the background whose volume
 * callbacks draw waveform bars. Capture continues while the flag stays set and there is timeline
 * time left. When it ends, onSoundFileReady builds an AudioTrackItem placed at the recorded offset
 * and stores it as clipData on the main thread. The complete button appends clipData to the
 * Movie's audio track, and the close button discards it.
 */
package com.selronex.videoedit.view.bottomsheet

import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selronex.daolib.operating.AudioTrack.AudioTrackItem
import com.selronex.daolib.operating.Movie
import com.selronex.soundeditlib.soundfile.SoundFile
import com.selronex.videoedit.OperatingQueue
import com.selronex.videoedit.module.AudioType
import com.selronex.videoedit.view.trackWidget.VideoAudioTrackLayout
import com.selronex.videoedit.view.trackWidget.audio.AudioClipLayout
import com.selronex.videoedit.view.trackWidget.audio.AudioWaveFormView
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import unnamed.LayoutIds
import unnamed.Logger
import unnamed.Logger2
import unnamed.ScrollChangeListener
import unnamed.SeClickObserver
import unnamed.StoragePaths
import unnamed.StringIds
import unnamed.VideoEditIds

class NewAudioRecorderBottomSheetLayout protected constructor(height: Int, context: Context) : BaseBottomSheetLayout(height, context), ScrollChangeListener, SeClickObserver {

    /**
     * Written on the UI thread and read by the capture's progress callback on a background thread,
     * always under the class-level lock; clearing it ends the capture.
     */
    private var recording: Boolean = false

    private var mediaRecorder: MediaRecorder? = null

    /**
     * Timeline scroll X in pixels, taken when recording starts; the waveform's translation and the
     * clip's start time are both measured from it.
     */
    private var translationOffset = 0

    /**
     * Source of total time, pixel-to-time scale, scroll and width; each getter falls back to 0
     * when it or its videoView is null.
     */
    private var audioTrackLayout: VideoAudioTrackLayout? = null

    private var outputPath: String? = null

    private val mainContext: CoroutineContext = Dispatchers.Main

    /**
     * Pending clip, added to the movie only by the complete button.
     */
    private var clipData: AudioTrackItem? = null

    /**
     * Called with 3 before capture starts and with 4 on stop; no-op by default.
     */
    var eventSend: (Int) -> Unit = {}

    private val attachTotalTime: Long
        get() {
            return audioTrackLayout?.videoView?.totalTime ?: 0
        }

    private val attachViewOnePix2Time: Float
        get() {
            return audioTrackLayout?.videoView?.onePix2Time ?: 0F
        }

    override fun getLayoutId(): Int {
        return LayoutIds.new_audio_record_layout
    }

    override fun onStateChanged(state: Boolean) {
    }

    /**
     * Example: translationOffset 100 and currX 160 give translationX -60, so the waveform moves
     * left with the timeline and stays on the point where recording began.
     */
    override fun onScrollOffsetChanged(currX: Int) {
        val audioWaveFormView = findViewById<AudioWaveFormView>(VideoEditIds.audio_wave_from)
        val offset = -(currX - translationOffset)

        audioWaveFormView.translationX = offset.toFloat()
    }

    override fun onContainerReady() {
        findViewById<TextView>(VideoEditIds.tv_record).run {
            setOnTouchListener(object : View.OnTouchListener {
                // Returning true claims the whole gesture, so UP or CANCEL reaches this listener
                // and stops the recording.
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            findViewById<TextView>(VideoEditIds.tv_record).run {
                                isSelected = true
                                text = this@NewAudioRecorderBottomSheetLayout.context.getString(StringIds.recording_text)
                            }
                            startRecording()
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            findViewById<TextView>(VideoEditIds.tv_record).run {
                                isSelected = false
                                text = this@NewAudioRecorderBottomSheetLayout.context.getString(StringIds.pre_record_text)
                            }
                            stopRecording()
                        }
                    }
                    return true
                }
            })
        }
        findViewById<ImageView>(VideoEditIds.iv_music_close).run {
            setOnClickListener {
                // Cleared first so that a dismissed recording is never committed.
                clipData = null
                removeFromParent()
            }
        }

        findViewById<ImageView>(VideoEditIds.iv_music_complete).run {
            setOnClickListener {
                clipData?.let { item ->
                    val movie = OperatingQueue.getInstance().take() as Movie
                    val audioTrack = movie.audioTrack
                    audioTrack.trackList.add(item)
                }
                removeFromParent()
            }
        }
    }

    /**
     * Decodes the file at sourceUrl and copies its channels, sample rate and PCM buffer into the
     * same item, which it returns.
     */
    private fun fillSoundInfo(trackItem: AudioTrackItem): AudioTrackItem {
        val soundFile = SoundFile.createFromPath(trackItem.sourceUrl, null)
        trackItem.channel = soundFile.channels
        trackItem.sampleRate = soundFile.sampleRate
        trackItem.audioByteBuffer = soundFile.pcmBuffer
        return trackItem
    }

    /**
     * clipData is set at once, and decoding runs off the main thread only when the item has no
     * buffer yet. The result is then bound to the clip view on the main thread, with the current
     * scroll applied again.
     */
    fun setClipData(audioTrackItem: AudioTrackItem) {
        clipData = audioTrackItem
        GlobalScope.launch {
            val workResult = async {
                if (audioTrackItem.audioBuffer == null) {
                    fillSoundInfo(audioTrackItem)
                } else {
                    audioTrackItem
                }
            }.await()

            launch(mainContext, block = {
                findViewById<AudioClipLayout>(VideoEditIds.audio_clip_layout).bindTrackItem(workResult,
                    attachTotalTime, attachViewOnePix2Time)

                onScrollOffsetChanged(audioTrackLayout?.videoView?.scrollX ?: 0)
            })
        }
    }

    fun onSoundFileReady(soundFile: SoundFile) {
        GlobalScope.launch {

            val workResult = async {
                val audioWaveView = findViewById<AudioWaveFormView>(VideoEditIds.audio_wave_from)
                // Example: translationX -60 at 10 per pixel gives 600.
                val startTimeMs = ((-audioWaveView.translationX * attachViewOnePix2Time).toLong())
                AudioTrackItem(AudioType.RECORD.index, startTimeMs, "").apply {
                    channel = soundFile.channels
                    sampleRate = soundFile.sampleRate
                    audioByteBuffer = soundFile.pcmBuffer
                }
            }.await()

            // Replaces the constructor's start time with the offset taken at record start, e.g.
            // 100 px × 10 = 1000, then ends the range one duration later.
            workResult.timeLineRange.startTime = (translationOffset * attachViewOnePix2Time).toLong()
            workResult.timeLineRange.endTime = workResult.timeLineRange.startTime + workResult.duration

            // Assigned on the main thread, where the click handlers read it.
            launch(mainContext, block = {
                clipData = workResult
            })
        }
    }


    private fun prepareRecording() {
        translationOffset = audioTrackLayout?.videoView?.scrollX ?: 0
        val totalWidth = audioTrackLayout?.videoView?.totalWidth ?: 0
        val scrollOffsetTime = (translationOffset * attachViewOnePix2Time)

        val width = totalWidth
        // Number of 8-pixel waveform bars left after the scroll position, e.g. (1000 − 200) / 8 =
        // 100.
        val count = (width - translationOffset) / 8
        // Timeline time left after the scroll position; capture may not run past it.
        val maxDuration = attachTotalTime - scrollOffsetTime
        /*
          timeOffset 为两次刷新波形之间的最小间隔
         */
        val timeOffset = maxDuration / (count * 1000)

        // The waveform covers only the part of the timeline to the right of the start point.
        findViewById<AudioWaveFormView>(VideoEditIds.audio_wave_from).setWidth(width - translationOffset, false)

        Logger.log("NewAudioRecorderBottomSheetLayout",
            "totalTime = $attachTotalTime, translationOffset = $translationOffset , maxDuration = $maxDuration" +
                " , totalWidth = $totalWidth ,count = $count" +
                " onePix2Time =$attachViewOnePix2Time scrollOffsetTime = $scrollOffsetTime ,")

        outputPath = StoragePaths.recordMusicDir + "/" + "test.mp3"

        // The record directory is created on first use.
        val dir = File(StoragePaths.recordMusicDir)
        if(!dir.exists()){
            dir.mkdirs()
        }

        // Captured by onVolume to throttle redraws; 0 means nothing has been drawn yet.
        var lastTime = 0L
        eventSend(3)
        GlobalScope.launch {
            val soundFile = SoundFile.createRaw(object : SoundFile.ProgressListener {
                override fun reportProgress(fractionComplete: Double): Boolean {

                    synchronized((NewAudioRecorderBottomSheetLayout::class.java)) {
                        // Capture continues only while the fraction is below maxDuration / 1000000
                        // and the recording flag is still set.
                        val stop = !(fractionComplete < maxDuration / 1000000)
                        return !stop && recording
                    }
                }

                override fun onVolume(volume: Double) {

                    // The first volume reading is always drawn; later ones are skipped until
                    // timeOffset has passed since the last drawn bar.
                    if (lastTime != 0L) {
                        val currentTime = SystemClock.elapsedRealtime()
                        if (currentTime - lastTime < timeOffset) {
                            return
                        }
                    }

                    // 将 40~80 的音量映射到 0~1
                    var v = if (volume > 80.0) {
                        80.0
                    } else {
                        volume
                    }
                    v = if (v < 40.0) {
                        40.0
                    } else {
                        v
                    }
                    // Example: 60 gives 0.5, 90 is clamped to 80 and gives 1, and 30 is clamped to
                    // 40 and gives 0.
                    val finalV = (v - 40.0) / 40.0
                    findViewById<AudioWaveFormView>(VideoEditIds.audio_wave_from).addHeight(
                        finalV)
                    // postInvalidate is used because this callback runs on the capture coroutine,
                    // not the UI thread.
                    findViewById<AudioWaveFormView>(VideoEditIds.audio_wave_from).postInvalidate()
                    lastTime = SystemClock.elapsedRealtime()
                }
            })
            Logger2.e("test", " soundFile created .... ")
            // Runs once createRaw returns, which means the capture has ended.
            onSoundFileReady(soundFile)
        }

    }

    private fun startRecording() {
        synchronized((NewAudioRecorderBottomSheetLayout::class.java)) {
            // The flag is set before capture starts, so the first progress check does not stop it.
            recording = true
        }
        prepareRecording()
    }

    private fun stopRecording() {

        // The flag is cleared under the same lock that reportProgress uses, so the capture sees
        // the stop on its next progress check.
        synchronized((NewAudioRecorderBottomSheetLayout::class.java)) {

            eventSend.invoke(4)
            recording = false
            // Stops and releases the recorder only when one is present.
            mediaRecorder?.let { recorder ->
                recorder.stop()
                recorder.release()
            }
        }
    }

}
