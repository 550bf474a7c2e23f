/*
 * A custom slider whose thumb is a drop that rises out of a horizontal track while a finger is
 * down. During a drag, progressX is the source of truth: each move is clamped to the track, turned
 * into a one-decimal progressText scaled between min and max around the centre, and passed to the
 * listeners as a parsed float. setProgress and the first onDraw work the other way, turning the
 * text back into a position once the width is known. A ValueAnimator drives animationFraction,
 * which sets how high the drop head sits above the track.
 */
package com.selronex.videoedit.view.seekbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs
import unnamed.DensityUtils
import unnamed.ColorRes
import unnamed.Logger2
import unnamed.ResourceIds
import unnamed.Styleable

/**
 *  Description: 可以想象成从底部涌出一个水滴形滑块，用来控制进度
 */
open class WaterSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    val TAG = "WaterSeekBar"
    val bgPaint: Paint
    val progressPaint: Paint
    private val textPaint: Paint
    private val progressPath = Path()
    /**
     * How far in pixels the drop head rises at full animation; the 25dp default is replaced by the
     * water_seek_bar_distance attribute when it is set.
     */
    private var distance: Int
    /**
     * Radius of the drop head and also the inset at each end of the track, so the head never
     * leaves the view horizontally.
     */
    val bigRadius: Int
    val smallRadius: Int
    /**
     * Animator output, normally between 0 and 1, but the overshoot interpolator can push it
     * briefly past either end.
     */
    private var animationFraction = 0f
    open var progressX = 0f
    open var lineY = 0f
    /**
     * Holds the current value as text; getProgress and the listeners parse it, so it must stay a
     * float string with '.' as the separator.
     */
    open var progressText = "0.0"
    private val textOffset: Float
    private var initialized = false
    private var lastTouchX = 0f
    /**
     * The changing listener fires on every drag step; the changed listener fires once, on finger
     * up or cancel.
     */
    var progressChangedListener:((Float) -> Unit) = {}
    var progressChangingListener:((Float) -> Unit) = {}
    /**
     * The right end of the track maps to max, the left end to min and the centre to 0.
     */
    var max = 1f
    var min = -1f
    /**
     * Locale.US fixes '.' as the decimal separator, so String.toFloat can parse the formatted text
     * whatever the device locale.
     */
    open val floatFormat = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))

    open fun drawBehind(canvas: Canvas?) {}

    init {
        bgPaint = Paint().apply {
            color =
                if (resources.getBoolean(ResourceIds.isGenieOpen)) context.resources.getColor(
                    ColorRes.colorSeekBarNormal
                ) else context.resources.getColor(
                    ColorRes.colorBottomTextNormal
                )
            strokeWidth = 6f
            isAntiAlias = true
        }
        progressPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = 6f
            color =
                if (resources.getBoolean(ResourceIds.isGenieOpen)) context.resources.getColor(
                    ColorRes.colorM12Blue
                ) else context.resources.getColor(
                    ColorRes.colorBtRedBg
                )
        }
        textPaint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            textSize = 30f
            textAlign = Paint.Align.CENTER
        }
        // Distance from the text's vertical centre to its baseline, so drawing at y + textOffset
        // centres the text on y.
        textOffset =
            (textPaint.fontMetrics!!.bottom - textPaint.fontMetrics!!.top) / 2 - textPaint.fontMetrics!!.bottom
        distance = DensityUtils.dp2px(context, 25f)
        bigRadius = DensityUtils.dp2px(context, 12f)
        smallRadius = DensityUtils.dp2px(context, 5f)
        context.obtainStyledAttributes(attrs, Styleable.water_seek_bar).run {
            distance =
                getDimension(Styleable.water_seek_bar_distance, DensityUtils.dp2px(context, 25f).toFloat()).toInt()
            recycle()
        }
    }

    fun drawBackground(canvas: Canvas?) {
        canvas?.drawLine(bigRadius.toFloat(), lineY, width - bigRadius.toFloat(), lineY, bgPaint)
    }

    /**
     * The filled part runs from the centre, the zero point, to the thumb, so it grows left for
     * negative values and right for positive ones.
     */
    open fun drawProgressLine(canvas: Canvas?) {
        canvas?.drawLine((width / 2).toFloat(), lineY, progressX, lineY, progressPaint)
    }

    /**
     * Example: with distance 50px and fraction 0.5, currentDistance is 25, so the head is centred
     * 25px above the track and the neck circle shows because 25 > 5.
     */
    fun drawProgress(canvas: Canvas?) {
        val currentDistance = animationFraction * distance
        val radius = bigRadius.toFloat()
        // Below 5px of rise, the neck circle is hidden by giving it radius 0.
        val smallRadius = if (currentDistance > 5) this.smallRadius.toFloat() else 0f
        val leftX = progressX - smallRadius
        val rightX = progressX + smallRadius
        val middleY = lineY
        val topY = lineY - currentDistance
        val ctrlMiddleX = progressX
        val ctrlUpY = lineY - currentDistance / 2
        val leftXTop = progressX - radius
        val rightXTop = progressX + radius
        val topHeight = topY
        progressPath.reset()
        progressPath.rewind()
        // The path starts at the narrow neck on the track and curves, with control points halfway
        // up, to both ends of the head's horizontal diameter, forming the tapered stem.
        progressPath.moveTo(leftX, middleY)
        progressPath.lineTo(rightX, middleY)
        progressPath.quadTo(ctrlMiddleX, ctrlUpY, rightXTop, topHeight)
        progressPath.lineTo(leftXTop, topY)
        progressPath.quadTo(ctrlMiddleX, ctrlUpY, leftX, middleY)
        canvas?.drawCircle(progressX, lineY, smallRadius, progressPaint)
        canvas?.drawCircle(progressX, lineY - currentDistance, radius, progressPaint)
        canvas?.drawPath(progressPath, progressPaint)
        canvas?.drawText(progressText, progressX, lineY - currentDistance + textOffset, textPaint)
    }

    /**
     * x is measured from the track's left end. Example: width 300 and bigRadius 30 give middle
     * 120; x 180 gives percent 0.5, "0.5" with max 1; x 60 gives -0.5, min -1 times 0.5, "-0.5".
     */
    open fun formatProgress(x: Float): String {
        val middle = ((width - bigRadius * 2) / 2).toFloat()
        val percent = (x - middle) / middle
        return if (percent > 0) {
            floatFormat.format(max * percent)
        } else {
            floatFormat.format(min * abs(percent))
        }
    }

    /**
     * Both branches do the same thing: while progressX is still 0, it is rebuilt from
     * progressText, and a non-zero progressX is kept.
     */
    open fun restoreProgressPosition() {
        if (progressText != "0.0" && progressX == 0f) {
            progressX = getProgressXFromText()
        } else if (progressText == "0.0" && progressX == 0f) {
            progressX = getProgressXFromText()
        }
    }

    open fun onProgressReleased(progressX: Float) {
    }


    /**
     * lineY follows the current height on every draw, but the position is restored only on the
     * first draw, when the width is known.
     */
    override fun onDraw(canvas: Canvas) {
        lineY = height / 2f
        if (!initialized) {
            restoreProgressPosition()
            initialized = true
        }
        drawBehind(canvas)
        drawBackground(canvas)
        drawProgressLine(canvas)
        drawProgress(canvas)
    }

    /**
     * A width of AT_MOST is replaced by a fixed 300dp whatever space is available; with default
     * sizes, a height of AT_MOST gives (25dp + 12dp) * 2 = 74dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        when (widthMode) {
            MeasureSpec.AT_MOST -> {
                widthSize = DensityUtils.dp2px(context, 300f)
                Logger2.e(TAG, "widthMode == MeasureSpec.AT_MOST")
            }
            MeasureSpec.EXACTLY -> Logger2.e(TAG, "widthMode = MeasureSpec.EXACTLY")
            MeasureSpec.UNSPECIFIED -> {
                Logger2.e(TAG, "widthMode = MeasureSpec.UNSPECIFIED ")
                // An UNSPECIFIED width assumes ConstraintLayout params; any other parent type
                // makes this cast throw.
                val params = layoutParams as ConstraintLayout.LayoutParams
                Logger2.e(TAG, " w = ${params.width}, h = ${params.height}")
            }
        }
        // 高度为 AT_MOST 时按水滴升起的高度计算
        setMeasuredDimension(
            widthSize,
            if (heightMode == MeasureSpec.AT_MOST) (distance + bigRadius) * 2 else heightSize
        )
    }

    /**
     * Subclasses can return false to reject a step; lastTouchX is still updated, so the rejected
     * delta is not applied later.
     */
    open fun moveBy(distanceX: Float): Boolean {
        progressX += distanceX
        return true
    }


    /**
     * 1f raises the drop and any other value lowers it; each animator frame invalidates the view.
     */
    fun startAnimation(start: Float) {
        (if (start == 1f) ValueAnimator.ofFloat(0f, 1f) else ValueAnimator.ofFloat(1f, 0f))
            .apply {
                addUpdateListener {
                        valueAnimator ->
                    animationFraction = valueAnimator.animatedValue as Float
                    postInvalidate()
                }
                interpolator = OvershootInterpolator()
                duration = 100L
                start()
            }
    }



    /**
     * Returns true for every event, so the whole gesture stays with this view; ACTION_DOWN only
     * lifts the drop and does not jump the thumb to the finger.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                startAnimation(1f)
                lastTouchX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = event.x
                val distanceX = moveX - lastTouchX
                if (moveBy(distanceX)) {
                    // Clamping to [bigRadius, width - bigRadius] keeps the head inside the view.
                    if (progressX > width - bigRadius) {
                        progressX = (width - bigRadius).toFloat()
                    }
                    if (progressX < bigRadius) {
                        progressX = bigRadius.toFloat()
                    }
                    // Listeners get the parsed text, so values are rounded to one decimal.
                    progressText = formatProgress(progressX - bigRadius)
                    progressChangingListener(progressText.toFloat())
                    postInvalidate()
                }
                lastTouchX = moveX
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                startAnimation(0f)
                onProgressReleased(progressX)
                // Reports the value from the last move; a tap with no move reports the existing
                // text unchanged.
                progressChangedListener(progressText.toFloat())
            }
            else ->
                null
        }
        return true
    }

    /**
     * This is the inverse of formatProgress only when max is 1 and min is -1, because the text
     * value is used directly as the percent. Example: width 300, bigRadius 30 and text "0.5" give
     * 120 + 60 + 30 = 210. A width of 0 returns 0, which leaves progressX for the first onDraw to
     * rebuild.
     */
    open fun getProgressXFromText() : Float {
        if (width == 0) return 0f
        val middle = ((width - bigRadius * 2) / 2).toFloat()
        return (middle + progressText.toFloat() * middle + bigRadius).toFloat()
    }
    fun getProgress(): Float {
        return progressText.toFloat()
    }

    /**
     * If this is called before layout, progressX becomes 0, and the first onDraw later restores it
     * from the text.
     */
    open fun setProgress(p: Float) {
        progressText = p.toString()
        progressX = getProgressXFromText()
        postInvalidate()
    }
}
