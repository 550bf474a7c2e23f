/*
 * Draws a horizontal time track with a filled progress segment and, once progress is above zero, a
 * rounded thumb labelled with the formatted time; dragging moves the progress and reports it in
 * duration units. progressX (pixels along the track) and progress (time) are kept in step:
 * setProgress converts time to pixels, and drags convert pixels to time. Both conversions scale
 * against the track length, which is the view width minus padding on each side. A drag is claimed
 * only when ACTION_DOWN lands inside the thumb rectangle set by the last draw.
 */
package com.selronex.videoedit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.AppContextHolder
import unnamed.ColorRes
import unnamed.DensityUtils
import unnamed.ResourceIds
import unnamed.StringUtils

class TimeProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * Track inset on each side; the usable track length is width - 2 * padding.
     */
    private val padding = DensityUtils.dip2pxInt(AppContextHolder.getContext(), 30f)
    /**
     * Pixel distance from the track's left end to the current position.
     */
    private var progressX = 0f
    /**
     * In the same units as duration; it is truncated to Int for formatTime and for the listener.
     */
    private var progress = 0f
    //进度改变事件
    var progressChangeListener: (progress: Int) -> Unit = {}
    /**
     * End value of the track; timeToPx divides by it, so set it before calling setProgress.
     */
    var duration = 0f
    /**
     * Added to a y coordinate so text is vertically centred on it: half the font height minus the
     * descent below the baseline.
     */
    private var textOffset: Float = 0f
    private val thumbRect = RectF()
    /**
     * x of the previous touch event, so each move adds only its own delta.
     */
    var downX = 0f
    /**
     * Used as the height when the parent gives AT_MOST or UNSPECIFIED.
     */
    private val defaultHeight = DensityUtils.dip2pxInt(this.context, 18f)
    private val trackPaint: Paint =
        Paint().apply {
            color = context.resources.getColor(
                if (resources.getBoolean(ResourceIds.isGenieOpen)) ColorRes.colorSubtitleText10 else ColorRes.colorBottomTextNormal
            )
        }

    private val progressPaint: Paint =
        Paint().apply {
            color = context.resources.getColor(
                if (resources.getBoolean(ResourceIds.isGenieOpen)) ColorRes.colorM12Blue else {
                    ColorRes.colorBtRedBg
                }
            )
            setStyle(Paint.Style.STROKE)
            strokeWidth = 3f
        }

    private val textPaint: Paint =
        Paint().apply {
            color =
                if (resources.getBoolean(ResourceIds.isGenieOpen)) resources.getColor(ColorRes.colorM12Blue) else {
                    Color.WHITE
                }
            textSize = 30f
            textAlign =
                Paint.Align.CENTER
            textOffset = ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom)
        }

    override fun onDraw(canvas: Canvas?) {
        val centerY: Float = (height / 2).toFloat()
        //总长
        canvas?.drawLine(
            padding.toFloat(), centerY, (width - padding).toFloat(), centerY, trackPaint
        )
        //进度
        canvas?.drawLine(
            padding.toFloat(), centerY, padding + progressX, centerY, progressPaint
        )
        // At zero progress no thumb is drawn, and thumbRect keeps its last bounds (empty at
        // first), so before any progress a touch cannot grab it.
        if (progressX > 0) {
            //进度指示游标
            val thumbCenterX = padding + progressX
            thumbRect.set(thumbCenterX - 10f, 0f, padding + thumbCenterX + 10f, height.toFloat())
            // Drawing into a layer bounded by thumbRect makes drawColor fill only the thumb area,
            // covering the track underneath, until restore composites the layer.
            canvas?.saveLayer(thumbRect, textPaint)
            canvas?.drawColor(context.resources.getColor(
                if (resources.getBoolean(ResourceIds.isGenieOpen)) ColorRes.colorWhite else ColorRes.colorAppBg
            ))
            canvas?.drawRoundRect(thumbRect, 10f, 10f, progressPaint)
            canvas?.drawText(
                StringUtils.formatTime(progress.toInt()),
                thumbCenterX + padding / 2,
                height / 2 + textOffset,
                textPaint
            )
            canvas?.restore()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            // Returning true on a thumb hit keeps the following MOVE events coming to this view.
            MotionEvent.ACTION_DOWN -> return onTouchDown(event!!)
            MotionEvent.ACTION_MOVE -> {
                onTouchMove(event!!); return super.onTouchEvent(event)
            }
        }
        return super.onTouchEvent(event)
    }

    private fun onTouchDown(event: MotionEvent): Boolean {
        if (thumbRect.contains(event.x, event.y)) {
            // Stops scrolling parents from intercepting the drag.
            parent.requestDisallowInterceptTouchEvent(true)
            downX = event.x
            return true
        }

        return super.onTouchEvent(event)
    }

    /**
     * 滑动中 ，计算当前时间，并回调进度改变
     */
    private fun onTouchMove(event: MotionEvent) {
        val moveX = event.x
        val dx = moveX - downX

        // Each move adds only the delta since the previous event. progressX is kept between 0
        // and the track length.
        progressX = (progressX + dx).coerceAtMost((width - 2 * padding).toFloat()).coerceAtLeast(0f)
        progress = pxToTime(progressX)
        progressChangeListener(progress.toInt())
        this.postInvalidate()

        downX = moveX
    }

    /**
     * Example: width 660 and padding 30 give a 600 px track; with duration 60000, a px of 150
     * gives 150 * 60000 / 600 = 15000.
     */
    private fun pxToTime(px: Float): Float {
        //计算时间时减去两侧padding
        return px * duration / (width - 2 * padding)
    }

    /**
     * 时间对应相关px
     */
    private fun timeToPx(time: Float): Float {
        val f: Float = time / duration
        return f * (width - 2 * padding)
    }

    /**
     * Example: time 30000 with duration 60000 on a 600 px track gives progressX 300. Unlike a
     * drag, this does not call progressChangeListener.
     */
    fun setProgress(time: Int) {
        progress = time.toFloat()
        progressX = timeToPx(progress)
        invalidate()
    }

    /**
     * The width is always the size the parent offers; the height is that size only in EXACTLY
     * mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = android.view.View.MeasureSpec.getMode(heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        var height = View.MeasureSpec.getSize(heightMeasureSpec)

        setMeasuredDimension(
            width, when (heightMode) {
                View.MeasureSpec.AT_MOST, View.MeasureSpec.UNSPECIFIED -> defaultHeight
                else -> height
            }
        )
    }

}
