/*
 * Draws an audio track's sample buffer as a row of vertical bars. setData stores the track item,
 * cancels any earlier computation and launches a coroutine that runs calculateHeights under a
 * mutex, but only when waveWidth is positive. calculateHeights reads the buffer on the Default
 * dispatcher and takes one peak value per bar. smoothHeights then smooths those peaks, maps them
 * into [0, 1] and publishes the list to the volatile heights field. The coroutine then posts an
 * invalidate, and onDraw draws one line per height shifted by leftClip, plus a border whose color
 * follows clicked.
 */
package com.selronex.videoedit.view.trackWidget.audio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.selronex.daolib.operating.AudioTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import unnamed.ColorIds
import unnamed.DensityUtils
import unnamed.DrawableIds
import kotlin.math.sqrt

class NewAudioWaveFormView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private
    /**
     * Sets the bar count (waveWidth / spacing) and the AT_MOST measured width; while it is 0,
     * setData skips the computation and calculateHeights returns early.
     */
    var waveWidth = 0 // 整个波形的宽度
    /**
     * Count of interleaved frames folded into one bar; it is recomputed by integer division on
     * every calculateHeights run.
     */
    var samplesPerFrame = 0 // 每个闪电柱子需要的采样点数
        private set
    private var trackItem: AudioTrack.AudioTrackItem? = null
    /**
     * Written from a Default-dispatcher thread and read by onDraw on the UI thread; it is always
     * replaced by a fresh list, never changed in place.
     */
    @Volatile
    private var heights: ArrayList<Double>? = null // 波形的高度
    private val calcScope = MainScope()
    private var calcJob: Job? = null
    /**
     * Serializes runs so a new computation cannot move the shared buffer position while a
     * cancelled run is still reading it.
     */
    private val calcMutex = Mutex()
    internal var leftClip = 0F
    internal var rightClip = 0F
    /**
     * Pixel step between bars and the divisor for the bar count, so a waveWidth of 400 gives 50
     * bars at rateScale 1.
     */
    private val spacing = 8 // 波形之间的间隔
    private var leftBitmap: Bitmap? = BitmapFactory.decodeResource(
        resources,
        DrawableIds.clip_edit_adjustvideolength_left
    )
    private var rightBitmap: Bitmap? = BitmapFactory.decodeResource(
        resources,
        DrawableIds.clip_edit_adjustvideolength_right
    )

    private var selectedPaint: Paint // 波形边框刷子
    private var waveformPaint: Paint // 波形内部刷子
    private var backgroundPaint: Paint // 背景刷子
    private var clipPaint: Paint // 裁剪的时钟刷子
    private var paint: Paint

    private var clicked: Boolean = false

    /**
     * Uses postInvalidate, so it may be called off the UI thread; onDraw reads the flag to pick
     * the border color.
     */
    fun setClicked(clicked: Boolean) {
        this.clicked = clicked
        postInvalidate()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }


    internal var tag: String = "AudioWaveFormView"

    init {
        isFocusable = false
        val r = resources
        selectedPaint = Paint()
        selectedPaint.isAntiAlias = false
        selectedPaint.setColor(r.getColor(ColorIds.waveform_selected))
        selectedPaint.strokeWidth = 2f
        selectedPaint.style = Paint.Style.STROKE

        waveformPaint = Paint()
        waveformPaint.isAntiAlias = false
        waveformPaint.strokeWidth = 2f
        waveformPaint.strokeCap = Paint.Cap.ROUND
        waveformPaint.color = Color.parseColor("#FFFFFF")

        backgroundPaint = Paint()
        backgroundPaint.isAntiAlias = false
        backgroundPaint.color = Color.parseColor("#161515")

        clipPaint = Paint()
        clipPaint.isAntiAlias = false
        clipPaint.strokeWidth = 10f
        clipPaint.color = Color.RED

        paint = Paint()
    }

    val data: AudioTrack.AudioTrackItem?
        get() = trackItem

    /**
     * Returns 0 while no track item has been set.
     */
    val duration: Long
        get() = if (trackItem != null) trackItem!!.duration else 0

    /**
     * Treats duration as microseconds, so a track of 2,000,000 at speed 1 and 44100 Hz gives 2 ×
     * 44100 = 88200 frames, rounded to nearest; trackItem must be non-null.
     */
    private fun calculateWidth(): Int {
        val speed = if (trackItem != null) trackItem!!.speed.toFloat() else 1f
        val points = (trackItem!!.duration * speed / 1000000.0f).toFloat()
        return (points * trackItem!!.sampleRate + 0.5f).toInt()
    }

    /**
     * Requires trackItem to be set. It returns without touching heights on a zero width, a null
     * buffer, zero bars, cancellation or a failing read.
     */
    suspend fun calculateHeights(rateScale: Float, isCalculateClip: Boolean) {
        withContext(Dispatchers.Default) {
            val channel = trackItem!!.channel
            val buffer = trackItem!!.audioBuffer

            if (waveWidth == 0 || buffer == null) {
                return@withContext
            }

            val points = calculateWidth() //波形显示的总采样数

            // startTime = start[素材的开始时间] + startClipTime[左时钟拖动因素] + transitionClipTime[素材转场的因素]
            // endTime = startClipTime + endClipTime[右时钟拖动因素]
            // 不裁剪波形时从 [0 ~ duration] 读取波形数据
            var startTime =
                trackItem!!.selfRange.startTime + trackItem!!.selfRange.startClipTime + trackItem!!.selfRange.transitionClipTime.toLong() //desc:（采样）开始的时间
            var endTime =
                trackItem!!.selfRange.startClipTime + trackItem!!.selfRange.endClipTime.toLong() //desc:采样停止的时间
            // Without clipping, reading starts at the buffer head and covers the whole duration.
            if (!isCalculateClip) {
                startTime = 0L
                endTime = 0L
            }

            // Start time in seconds × sampleRate × channel gives an interleaved element index, for
            // example 500,000 × 44100 × 2 / 1,000,000 = 44100.
            val byteIndex = (startTime / 1000000.0f * trackItem!!.sampleRate * channel)

            val duration = (trackItem!!.duration - endTime).toFloat() * 1.0f
            // Fraction of the duration left after endTime, scaled to frames: with 2,000,000
            // duration, 500,000 endTime and 88200 points this is 0.75 × 88200 = 66150.
            val targetPoints = (duration / trackItem!!.duration * points + 0.5f).toInt()

            val bars = (rateScale * (waveWidth / spacing)).toInt() // 波形柱子的数量

            if (bars == 0) {
                return@withContext
            }

            //    desc:位置大于读取的顶端，则限制为顶端
            buffer.position(if (byteIndex.toInt() > buffer.limit()) buffer.limit() else byteIndex.toInt())

            val rmsData = IntArray(bars) // 根据柱子数量计算

            //计算每个柱子需要的采样点
            samplesPerFrame = targetPoints / bars

            for (index in 0 until bars) {
                if (!isActive) return@withContext
                var sum = -1
                for (i in 0 until samplesPerFrame) {
                    var currentRms = 0
                    for (ch in 0 until channel) {
                        // Once the buffer is exhausted, missing elements add nothing, yet the
                        // total is still divided by channel, so trailing bars decay toward 0.
                        if (buffer.remaining() > 0) {

                            try {
                                currentRms += Math.abs(buffer.get().toInt())
                            } catch (e: Exception) {
                                return@withContext
                            }
                        }
                    }
                    currentRms /= channel //均值
                    sum = if (sum < currentRms) currentRms else sum
                }

                // The square root compresses the peak, so 10000 becomes 100.
                rmsData[index] = sqrt(sum.toDouble()).toInt()
            }

            smoothHeights(bars, rmsData)
        }
    }

    /**
     * Applies a 3-point moving average with 2-point averages at the edges, so [10, 40, 70] becomes
     * [25, 40, 55].
     */
    private fun smoothHeights(bars: Int, rms: IntArray) {
        val heights = DoubleArray(bars)
        // Adjust and interpolate between the RMS data for a finer look
        when {
            bars == 1 -> {
                heights[0] = rms[0].toDouble()
            }
            bars == 2 -> {
                heights[0] = rms[0].toDouble()
                heights[1] = rms[1].toDouble()
            }
            bars > 2 -> {
                heights[0] = rms[0] / 2.0 + rms[1] / 2.0

                // Interpolate three values per bar
                for (i in 1 until bars - 1)
                {
                    heights[i] = rms[i - 1] / 3.0 + rms[i] / 3.0 + rms[i + 1] / 3.0
                }

                heights[bars - 1] = rms[bars - 2] / 2.0 + rms[bars - 1] / 2.0
            }
        }

        val newHeights = ArrayList<Double>()
        var len: Double
        for (i in 0 until bars) {

            // 映射到 [0, 1]
            len = (heights[i] * 1.0 - 20.0) / 80.0
            if (len < 0) len = 0.0
            if (len > 1) len = 1.0
            newHeights.add(len * len)
        }
        // The list is swapped in whole, so onDraw never sees a partly filled list.
        this.heights = newHeights
    }

    fun setData(
        audioTrackItem: AudioTrack.AudioTrackItem,
        isCalculateClip: Boolean
    ) {
        trackItem = audioTrackItem

        //采用协程来计算波形
        calcJob?.cancel()
        calcJob = calcScope.launch {
            if (getWaveWidth() > 0) {
                calcMutex.withLock {
                    calculateHeights(1f, isCalculateClip)
                }
            }

            // Invalidates even when the computation was skipped, redrawing with whatever heights
            // already exist.
            postInvalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        //不绘制背景
        val heights = heights ?: return

        val height = measuredHeight
        val width = measuredWidth


        canvas.translate(leftClip, 0F)

        val center = height / 2
        val heightCount = heights.size
        var index = 0

        while (index < heightCount) {
            // The bar at index × spacing extends (center - 3) × height each way with 1px extra
            // below: at 76px height and a height of 0.5 it spans 20.5 to 55.5.
            canvas.drawLine(
                (index * spacing).toFloat(),
                (center - heights[index] * (center - 3)).toFloat(),
                (index * spacing).toFloat(),
                (center + 1 + heights[index] * (center - 3)).toFloat(),
                waveformPaint
            )
            index++

        }

        // Draw borders (stroke)
        if (clicked) {
            selectedPaint.setColor(Color.WHITE)
            val bounds = "$left : $top : $right : $bottom"
        } else {
            // The rectangle is still drawn when not clicked, only fully transparent.
            selectedPaint.setColor(Color.TRANSPARENT)

        }
        canvas.drawRect(RectF(0F, 0F, width.toFloat(), height.toFloat()), selectedPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        if (widthMode == MeasureSpec.AT_MOST) {
            if (waveWidth != 0) {
                widthSize = waveWidth + this.paddingStart + this.paddingEnd
            }
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            // AT_MOST height is a fixed 38dp regardless of the spec size; EXACTLY and UNSPECIFIED
            // keep the spec size.
            heightSize = DensityUtils.dpToPx(context, 38f)
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    fun getWaveWidth(): Int {
        return waveWidth
    }
}
