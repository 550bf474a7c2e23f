/*
 * Shows one audio clip's waveform in a horizontally scrollable strip and lets the user move or
 * trim it by touch. bindTrackItem stores the ms-per-pixel scale and the track item, then
 * updateWaveform turns timeline and clip times into pixel positions, scroll limits and the border
 * rectangle. Once a touch has been held for 500 ms, dragging inside the border scrolls the whole
 * layout, which moves the clip along the timeline. Dragging outside it shifts the waveform view
 * instead, which changes which part of the audio is shown. On release saveClipTimeRange writes the
 * result back to the item, while setStartPoint and setEndPoint trim the edges directly; all of
 * these share initScrollOffset, startRange, endRange and waveBgRect.
 */
package com.selronex.videoedit.view.trackWidget.audio

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Vibrator
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.selronex.daolib.operating.AudioTrack.AudioTrackItem
import com.selronex.videoedit.R
import com.selronex.videoedit.module.AudioType

import kotlin.math.abs

import unnamed.DensityUtils
import unnamed.Logger2
import unnamed.ScreenUtils

class AudioClipLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val logTag = "AudioClipLayout"

    /**
     * Stays 0 until bindTrackItem runs, so every timeToPixels call before then returns 0.
     */
    private var msPerPixel = 0f
    private var trackItem: AudioTrackItem? = null
    /**
     * startRange and endRange bound initScrollOffset in moveLayout; setStartPoint can push
     * startRange below 0.
     */
    private var startRange: Int = 0
    private var endRange: Int = 0
    /**
     * Pixel position of the clip's timeline start, kept in step with layout scrolling by
     * moveLayout.
     */
    var initScrollOffset: Int = 0
    private var isEndMargin = false
    private val logoBitmap = BitmapFactory.decodeResource(resources, R.mipmap.clip_edit_music_logomusic)
    private val defaultColor = Color.WHITE
    private val constraintSet = ConstraintSet()
    /**
     * Horizontal offset of waveBgRect's left edge within the layout's content.
     */
    private val halfScreenWidth = ScreenUtils.getScreenWidth(context) / 2

    private val borderPaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        strokeWidth = DensityUtils.dpToPxF(context, 1f)
        style = Paint.Style.STROKE
    }

    private val highlightPaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        strokeWidth = 5f
        style = Paint.Style.STROKE
    }

    private val waveBgRect = RectF()

    private var longPressed = false

    /**
     * Created on the constructing thread's looper; it only delays the long-press Runnable.
     */
    private val handler = Handler()
    private var lastTouchX = -1f
    private var insideTouch = false
    /**
     * Full timeline length in ms; updateWaveform converts it into the total scrollable width.
     */
    private var trackTime = 0L

    init {
        inflateLayout()
    }

    /**
     * Anchors the waveform to the start or end spacer, offset by the given amount.
     */
    private fun setMargin(translationX: Int) {
        // A non-negative offset anchors the waveform to the start spacer, a negative one to the
        // end spacer, and isEndMargin records which was chosen.
        if (translationX >= 0) {
            isEndMargin = false
            constraintSet.clear(R.id.audio_wave_from, 1)
            constraintSet.setMargin(
                R.id.start_space,
                6,
                translationX
            )
            constraintSet.connect(
                R.id.audio_wave_from,
                1,
                R.id.start_space,
                1
            )
        } else {
            isEndMargin = true
            constraintSet.clear(R.id.audio_wave_from, 1)
            constraintSet.setMargin(
                R.id.end_space,
                7,
                translationX
            )
            constraintSet.connect(
                R.id.audio_wave_from,
                1,
                R.id.end_space,
                2
            )
        }
        // Nothing changes on screen until the edited set is applied to this layout.
        constraintSet.applyTo(this)
    }

    fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.audio_clip_layout, this, true)
        // The set is cloned only after inflation, so it holds the inflated children's constraints.
        constraintSet.clone(this)
    }

    fun isWithinClipEnd(time: Long): Boolean{
        val start = trackItem?.getTimeLineRange()?.startTime ?: 0
        trackItem?.getSelfRange()?.startClipTime
        val end = trackItem?.getTimeLineRange()?.endTime ?: 0
        val endClip =  trackItem?.getSelfRange()?.endClipTime ?: 0
        // The end may grow by at most the trimmed tail and must stay at or after the start: with
        // end 15000 and endClip 3000, any time from start up to 18000 passes.
        return (time - end <= endClip) && (time >= start)
    }

    fun isWithinClipStart(time: Long): Boolean{
        val start = trackItem?.getTimeLineRange()?.startTime ?: 0
        val startClip = trackItem?.getSelfRange()?.startClipTime ?: 0
        val end = trackItem?.getTimeLineRange()?.endTime ?: 0
        trackItem?.getSelfRange()?.endClipTime
        // The start may move earlier by at most the trimmed head and must stay at or before the
        // end: with start 5000 and startClip 2000, times from 3000 up to end pass.
        return (start - time) <= startClip && (time <= end)
    }

    /**
     * Scrolls the layout by [d] pixels, keeping the offset within [startRange]..[endRange].
     */
    fun moveLayout(d: Int) {
        Logger2.e(
            logTag,
            "ACTION_MOVE- > initScrollOffset= $initScrollOffset , d = $d "
        )
        val scrollOffset = (initScrollOffset - d).also {
            Logger2.e(
                logTag,
                "layoutMove-> scrollOffset = $it" +
                        ",startRange= $startRange" +
                        " ,endRange = $endRange "
            )
        }

        // The scroll distance is cut short at either bound. For example, with offset 4990,
        // endRange 5000 and d = -30, the target 5020 is too far, so only -10 is scrolled and the
        // offset becomes 5000.
        val offsetDelta = when {
            scrollOffset < startRange -> (initScrollOffset - startRange).also {
                initScrollOffset = startRange
            }
            scrollOffset > endRange -> (initScrollOffset - endRange).also {
                initScrollOffset = endRange
            }
            else -> {
                initScrollOffset = scrollOffset
                d
            }
        }
        // A zero delta skips scrolling, although the offset has still been recomputed.
        if (d != 0) {
            scrollBy(offsetDelta, 0)
        }
    }


    fun pixelsToTime(pixels: Int): Long {
        // With msPerPixel 10, 250 pixels give 2500 ms.
        return (pixels * msPerPixel).toLong()
    }

    fun bindTrackItem(audioTrackItem: AudioTrackItem, time : Long, msPerPixel: Float) {
        this.msPerPixel = msPerPixel
        this.trackItem = audioTrackItem
        this.trackTime = time
        // Precondition: a track item must be bound before updateWaveform, which dereferences it
        // with !!.
        updateWaveform()
    }

    fun updateWaveform(){
        val totalWidth = timeToPixels(trackTime)
        val startX = timeToPixels(trackItem?.getTimeLineRange()?.startTime)
        val endX = timeToPixels(trackItem?.getTimeLineRange()?.endTime)
        val width = timeToPixels(trackItem?.getDuration()).toInt()
        val startClip = timeToPixels(trackItem?.getSelfRange()?.startClipTime)
        val endClip = timeToPixels(trackItem?.getSelfRange()?.endClipTime)
        // Example with msPerPixel 10, trackTime 60000 and a clip on 5000..15000: startX 500, endX
        // 1500, currentWidth 1000, so endRange becomes 6000 - 1000 = 5000.
        val currentWidth: Float = endX - startX
        val scrollOffsetMax = totalWidth - currentWidth
        startRange = 0
        endRange = scrollOffsetMax.toInt()
        val audioWave = findViewById<AudioWaveFormView>(R.id.audio_wave_from)
        // Shifting the waveform left by the trimmed head hides the clipped-off start of the audio.
        audioWave.translationX = -startClip
        findViewById<AudioWaveFormView>(R.id.audio_wave_from).setWidth(width, false)
        findViewById<AudioWaveFormView>(R.id.audio_wave_from).setData(trackItem!!, false)
        if (trackItem?.getAudioType() == AudioType.RECORD.index) {
            scrollTo(width, 0)
        }
        // The border spans the clip's timeline width and is 28 dp tall.
        waveBgRect.set(
            halfScreenWidth.toFloat() + 0,
            0f,
            halfScreenWidth.toFloat() + currentWidth,
            DensityUtils.dpToPxF(context, 28f)
        )
        initScrollOffset = startX.toInt()
        Logger2.e(
            logTag,
            " startX = $startX" +
                    " , endX = $endX" +
                    " , width =$width" +
                    ", totalWidth = $totalWidth" +
                    " ,  startRange = $startRange" +
                    " , endRang = $scrollOffsetMax" +
                    " ,initScrollOffset = $initScrollOffset" +
                    ", scrollX =  $scrollX" +
                    "  , waveBgRect = $waveBgRect"
        )

    }

    fun timeToPixels(time: Long?): Float {
        if (msPerPixel == 0f) {
            // Returns 0 rather than dividing by a zero scale.
            return msPerPixel
        }
        // With msPerPixel 10, 2500 ms gives 250 pixels; a null time gives 0.
        return if(time != null) time / msPerPixel else 0f
    }

    /**
     * 计算时间戳
     */
    fun saveClipTimeRange() {
        trackItem?.let {item ->
            if (insideTouch) {
                // The timeline length is kept, so the end follows the new start by the border's
                // width in ms.
                item.getTimeLineRange().startTime = pixelsToTime(initScrollOffset - startRange)
                item.getTimeLineRange().endTime = item.getTimeLineRange().startTime + pixelsToTime(waveBgRect.width().toInt())
            } else {
                // With msPerPixel 10, startRange 0 and translationX -200, startClipTime is 2000.
                // With a 1000-pixel border, endClipTime is the duration minus 2000 minus 10000.
                item.getSelfRange().startClipTime = pixelsToTime(
                    abs(startRange) + -findViewById<AudioWaveFormView>(R.id.audio_wave_from).translationX.toInt())
                item.getSelfRange().endClipTime = item.getDuration() - item.getSelfRange().startClipTime - pixelsToTime(waveBgRect.width().toInt())
            }
            Logger2.e(logTag, " ,startClipTime = ${trackItem?.getSelfRange()?.startClipTime} ,endClip = ${trackItem?.getSelfRange()?.endClipTime}")
        }
    }

    fun scrollWaveform(scrollX: Int) {
        val waveView = findViewById<AudioWaveFormView>(R.id.audio_wave_from)
        // The translation is clamped to [-(waveWidth - border width - |startRange|),
        // |startRange|]. With waveWidth 3000, a 1000-pixel border and startRange 0, that is
        // [-2000, 0], so the visible window never passes either end of the audio.
        var newScrollX = waveView.translationX - scrollX
        if (newScrollX > abs(startRange)) {
            newScrollX = abs(startRange).toFloat()
        }
        if (abs(newScrollX) > waveView.waveWidth - waveBgRect.width() - abs(startRange)) {
            newScrollX = -(waveView.waveWidth - waveBgRect.width() - abs(startRange))
        }
        findViewById<AudioWaveFormView>(R.id.audio_wave_from).translationX = newScrollX
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // The border is drawn after the children so it sits on top of the waveform.
        super.dispatchDraw(canvas)
        canvas?.apply{
            drawRoundRect(
                waveBgRect, 8f, 8f, borderPaint
            )
        }

    }


    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Translating the label by the scroll amount cancels the scroll, so the label stays put on
        // screen.
        findViewById<TextView>(R.id.tv_start_offset_time).translationX = l.toFloat()
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_UP -> {
                Logger2.e(logTag, "ACTION_UP: x = ${event.x}")
                // A short tap ends without a long press, so nothing is saved.
                if (longPressed) {
                    saveClipTimeRange()
                }
                // Removing the pending Runnable stops a released short tap from vibrating and
                // enabling drag later.
                handler.removeCallbacks(run)
            }
            MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacks(run)
            }
            MotionEvent.ACTION_MOVE -> {
                if (longPressed) {
                    val x = event.x
                    // Moving the finger left gives a positive d.
                    val d = (lastTouchX - x).toInt()

                    if (insideTouch) {
                        moveLayout(d)
                    } else {
                        scrollWaveform(d)
                    }
                    lastTouchX = x
                }
            }
            MotionEvent.ACTION_DOWN -> {
                // longPressed is only reset here, at the start of each gesture.
                longPressed = false
                // waveBgRect is in content coordinates, so it is shifted by scrollX to compare
                // with the touch's view coordinates.
                insideTouch = event.x >= waveBgRect.left - scrollX && waveBgRect.right - scrollX >= event.x
                if (insideTouch) {
                    Logger2.e(logTag, " 内部被点击 。。。 ")
                } else {
                    Logger2.e(logTag," 外部被点击 。。。")
                }
                lastTouchX = event.x
                handler.postDelayed(run, 500)
                // Returning true on DOWN lets this view receive the following MOVE and UP events.
                return true
            }

        }
        return super.onTouchEvent(event)
    }

    fun setEndPoint(endTime: Long) {
        val start = trackItem?.getTimeLineRange()?.startTime ?: 0
        val end = trackItem?.getTimeLineRange()?.endTime ?: 0
        val endClip =  trackItem?.getSelfRange()?.endClipTime ?: 0
        Logger2.e(logTag, " endTime = $end" +
                " ,initScrollOffset = $initScrollOffset" +
                " ,left = ${waveBgRect.left}" +
                "  right = ${waveBgRect.right}" +
                " ,currentWidth = ${timeToPixels(end)} ")
        if (isWithinClipEnd(endTime)){
            // Example with start 5000, end 15000, endClip 0, msPerPixel 10 and endTime 12000: the
            // border becomes 700 pixels wide, endRange grows by 300 because a shorter clip can
            // scroll farther, and endClipTime becomes 3000.
            waveBgRect.right = waveBgRect.left + timeToPixels(endTime - start)
            Logger2.e(logTag,"waveBgRect =$waveBgRect")
            endRange += (timeToPixels(end - endTime)).toInt()
            trackItem?.getTimeLineRange()?.endTime = endTime
            trackItem?.getSelfRange()?.endClipTime = endClip + (end - endTime)
            Logger2.e(logTag,"s = ${trackItem?.getTimeLineRange()?.startTime } ,e = ${trackItem?.getTimeLineRange()?.endTime }" +
                    " , sClip = ${trackItem?.getSelfRange()?.startClipTime } eClip = ${trackItem?.getSelfRange()?.endClipTime } ")
            postInvalidate()
        }else {
            Logger2.e(logTag,"out of end start point .....")
        }
    }

    fun setStartPoint(startTime: Long) {
        val start = trackItem?.getTimeLineRange()?.startTime ?: 0
        val startClip = trackItem?.getSelfRange()?.startClipTime ?: 0
        if (isWithinClipStart(startTime)){
            // Example with start 5000, startTime 6000 and msPerPixel 10: the left edge moves 100
            // pixels right, startRange drops by 100 and startClipTime grows by 1000.
            waveBgRect.left += (timeToPixels(startTime - start))
            startRange -= (timeToPixels(startTime - start)).toInt()
            trackItem?.getTimeLineRange()?.startTime = startTime
            trackItem?.getSelfRange()?.startClipTime = startClip + (startTime - start)
            Logger2.e(logTag,"s = ${trackItem?.getTimeLineRange()?.startTime } ,e = ${trackItem?.getTimeLineRange()?.endTime }" +
                    " , sClip = ${trackItem?.getSelfRange()?.startClipTime } eClip = ${trackItem?.getSelfRange()?.endClipTime } ")
            postInvalidate()
        }
    }

    // Long press: vibrate and enable dragging.
    val run = Runnable {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(100)
        // From here on, MOVE events drag and UP saves the clip's time range.
        longPressed = true
    }
}
