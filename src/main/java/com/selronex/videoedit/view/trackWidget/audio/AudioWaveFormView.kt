/*
 * Draws an audio track as vertical bars eight pixels apart, with bar heights taken from the
 * track's sample buffer. setData, setWidth and refreshView each launch a main-scope coroutine.
 * That coroutine runs calculateHeights on Dispatchers.Default and then redraws or requests layout.
 * calculateHeights seeks the buffer to the clip start and takes each bar's peak channel-averaged
 * magnitude, then passes the square roots to smoothHeights. smoothHeights averages neighbouring
 * bars, maps them into 0..1, squares them and swaps in a new list that onDraw reads. waveWidth
 * must be non-zero before any heights are produced.
 */
package com.selronex.videoedit.view.trackWidget.audio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.selronex.daolib.operating.AudioTrack.AudioTrackItem
import java.util.ArrayList
import java.util.Collections
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DensityUtils
import unnamed.ResourceIds

class AudioWaveFormView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    internal var tag = "AudioWaveFormView"

    //音轨数据
    @Volatile
    private var heights: MutableList<Double>? = null

    /**
     * Horizontal offset applied to the canvas before the bars are drawn.
     */
    internal var leftClip = 0f//左侧裁剪的位置
    internal var rightClip = 0f//右侧裁剪的位置

    /**
     * Set only through setWidth. While it is zero, calculateHeights does nothing and onMeasure
     * falls back to the spec size.
     */
    var waveWidth: Int = 0//视图长度
        private set

    var audioTrackItem: AudioTrackItem? = null//音频轨道的数据

    private val barSpacing = 8//柱的横向间隔

    /**
     * Frames per bar from the last calculation; each frame reads one sample per channel.
     */
    var samplesPerFrame = 0
        private set

    val duration: Long
        get() = audioTrackItem?.duration ?: 0

    init {
        isFocusable = false
    }

    private val paint = Paint().apply {
        isAntiAlias = false
        strokeWidth = 2f
        strokeCap = Paint.Cap.ROUND
        if (context.resources.getBoolean(ResourceIds.isGenieOpen)) {
            color = Color.parseColor("#BDCEFF")
        } else {
            color = Color.parseColor("#FFFFFF")
        }
    }

    /**
     * 根据音频加载heights数据，用于后续绘制音轨
     */
    suspend fun calculateHeights(scale: Float, isCalculateClip: Boolean) =
        withContext(Dispatchers.Default) {
            // Callers must set audioTrackItem first; refreshView and setWidth check it, and
            // setData assigns it before launching.
            val audioTrackItem = audioTrackItem!!
            val channels = audioTrackItem.channel
            val fullSamples = audioTrackItem.getAudioBuffer()
            if (waveWidth == 0 || fullSamples == null) {
                return@withContext
            }

            val viewWidth = computeClipWidth()

            var startTimeUs = audioTrackItem.selfRange.startTime + audioTrackItem.selfRange.startClipTime + audioTrackItem.selfRange.transitionClipTime
            var endTimeUs =
                audioTrackItem.selfRange.startClipTime + audioTrackItem.selfRange.endClipTime
            if (!isCalculateClip) {
                startTimeUs = 0
                endTimeUs = 0
            }
            val startTimeS = startTimeUs / 1000000f
            // Interleaved sample index of the clip start, e.g. 2,000,000 µs at 44100 Hz stereo
            // gives 2 × 44100 × 2 = 176400.
            val posStartTime = (startTimeS * audioTrackItem.sampleRate * audioTrackItem.channel).toInt()
            // Scales the frame count by the untrimmed share of the duration and rounds, e.g.
            // duration 10,000,000, endTimeUs 2,000,000 and viewWidth 441000 give 352800.
            val actualViewWidth = ((audioTrackItem.duration - endTimeUs) * 1.0f / audioTrackItem.duration * viewWidth + 0.5f).toInt()
            // A waveWidth of 400 gives 50 bars, which scale then multiplies.
            val pixelNum = waveWidth / barSpacing
            val pixelNumFinal = (pixelNum * scale).toInt()
            if (pixelNumFinal == 0) return@withContext

            // Clamped to 0..limit because ByteBuffer.position throws for values outside that
            // range.
            val startPos = if (posStartTime > fullSamples.limit()) {
                fullSamples.limit()
            } else {
                posStartTime
            }.coerceAtLeast(0) //裁剪前段

            fullSamples.position(startPos)
            // Integer division: if there are fewer frames than bars this is 0, maxHeight stays -1,
            // and sqrt(-1) is NaN, whose toInt() is 0.
            samplesPerFrame = actualViewWidth / pixelNumFinal

            val calculateHeights = IntArray(pixelNumFinal)

            for (i in 0 until pixelNumFinal) {
                var maxHeight = -1
                for (j in 0 until samplesPerFrame) {
                    var totalH = 0
                    for (k in 0 until channels) {
                        // Once the buffer runs out, the remaining reads add nothing, so later bars
                        // get height 0.
                        if (fullSamples.remaining() > 0) {
                            try {
                                totalH += Math.abs(fullSamples.get().toInt()) //relative height
                            } catch (e: Exception) {
                                // Leaves without calling smoothHeights, so the previous heights
                                // stay on screen.
                                return@withContext //提前退出
                            }
                        }
                    }
                    val avgHeight = totalH / channels
                    if (maxHeight < avgHeight) {
                        maxHeight = avgHeight
                    }
                }
                // The square root compresses the range, e.g. a peak of 10000 becomes 100.
                calculateHeights[i] = sqrt(maxHeight.toDouble()).toInt() // sqrt
            }
            smoothHeights(pixelNumFinal, calculateHeights)
        }

    fun addHeight(scaled: Double) {
        if (heights == null) {
            heights = Collections.synchronizedList(ArrayList())
        }
        heights!!.add(scaled)
    }

    private fun smoothHeights(pixelNumFinal: Int, calculateHeights: IntArray) {
        val heightsSmooth = DoubleArray(pixelNumFinal)
        // One or two bars are copied as they are. Longer runs use a three-point mean inside and
        // two-point means at the ends, e.g. [0,30,60] becomes [15,30,45].
        if (pixelNumFinal == 1) {
            heightsSmooth[0] = calculateHeights[0].toDouble()
        } else if (pixelNumFinal == 2) {
            heightsSmooth[0] = calculateHeights[0].toDouble()
            heightsSmooth[1] = calculateHeights[1].toDouble()
        } else if (pixelNumFinal > 2) {
            heightsSmooth[0] =
                calculateHeights[0] * 1.0 / 2 + calculateHeights[1] * 1.0 / 2

            for (j in 1 until pixelNumFinal - 1) {
                heightsSmooth[j] =
                    calculateHeights[j - 1] * 1.0 / 3 + calculateHeights[j] * 1.0 / 3 +
                            calculateHeights[j + 1] * 1.0 / 3
            }
            heightsSmooth[pixelNumFinal - 1] =
                calculateHeights[pixelNumFinal - 2] * 1.0 / 2 +
                        calculateHeights[pixelNumFinal - 1] * 1.0 / 2
        }

        val newHeights: MutableList<Double> = Collections.synchronizedList(ArrayList())
        for (s in heightsSmooth) {
            val scaled = 1.0 * s
            // Maps 20 to 0 and 200 to 1, clamps the result, then squares it, e.g. 110 gives 0.5
            // and then 0.25.
            var scaled1 = (scaled - 20) / (255 - 75)
            if (scaled1 < 0) {
                scaled1 = 0.0
            } else if (scaled1 > 1) {
                scaled1 = 1.0
            }
            val buildHeight = scaled1 * scaled1
            newHeights.add(buildHeight)
        }
        heights = newHeights
    }

    /**
     * 重新计算heights并刷新
     */
    fun refreshView() {
        // The suspend call returns on the main thread, so invalidate runs after the new heights
        // are in place.
        MainScope().launch{
            audioTrackItem?.let { calculateHeights(1f,true) }
            invalidate()
        }
    }

    /**
     * 设置音频数据并刷新
     */
    fun setData(audioTrackItem: AudioTrackItem, isCalculateClip: Boolean) {
        this.audioTrackItem = audioTrackItem

        MainScope().launch{
            // With no width yet the calculation is skipped; a later setWidth call computes the
            // heights.
            if (waveWidth > 0) calculateHeights(1f, isCalculateClip)
            postInvalidate()
        }
    }

    /**
     * 设置视图宽度，需要时在协程中重新计算heights
     */
    fun setWidth(width: Int, shouldCalculate: Boolean) {
        // A zero width is ignored and the previous waveWidth is kept.
        if (width == 0)
            return
        waveWidth = width
        MainScope().launch {
            if (shouldCalculate && audioTrackItem != null) {
                calculateHeights(1f, true)
            }
            // Lets onMeasure pick up the new waveWidth.
            requestLayout()
        }
    }

    /**
     * 计算实际一共有多少像素可以绘制
     */
    private fun computeClipWidth(): Int {
        val speed = audioTrackItem?.speed ?: 1f
        // Duration in microseconds times speed, converted to seconds, e.g. 10,000,000 µs at speed
        // 1 and 44100 Hz gives 441000 frames.
        val durationS = (audioTrackItem!!.duration * speed) / 1000000f
        return (durationS * audioTrackItem!!.sampleRate + .5f).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        val heights = heights ?: return
        val height = measuredHeight
        val width = measuredWidth

        canvas.translate(leftClip, 0f) //平移到裁剪后的开始位置
        for (i in 0 until heights!!.size) {
            if (heights!![i] != null) {
                // Bars are centred vertically with half-length heights[i] × (height/2 − 3). With
                // height 60 and a value of 1 a bar runs from y 3 to 58; the +1 on stopY keeps a
                // zero bar one pixel long.
                val startY = (height / 2 - heights!![i] * (height / 2 - 3)).toFloat()
                val stopY = (height / 2 + 1 + heights!![i] * (height / 2 - 3)).toFloat()
                // Bar i sits at x = 8·i after the leftClip translation.
                canvas.drawLine(barSpacing * i.toFloat(), startY, barSpacing * i.toFloat(), stopY, paint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        var viewHeight = MeasureSpec.getSize(heightMeasureSpec)

        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            // Under AT_MOST the width is waveWidth plus padding, or the spec size while waveWidth
            // is 0.
            viewWidth = if (waveWidth == 0) MeasureSpec.getSize(widthMeasureSpec) else paddingStart + waveWidth + paddingEnd
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // Under AT_MOST the height is fixed at 30 or 28 dp, depending on the same resource
            // flag that picks the paint colour.
            viewHeight = DensityUtils.dpToPx(context, if (context.resources.getBoolean(ResourceIds.isGenieOpen)) 30f else 28f)
        }
        setMeasuredDimension(viewWidth, viewHeight)
    }
}
