/*
 * Draws a full ring in one colour and the progress arc over it in another, on every draw. Setting
 * progress invalidates the view, so the arc follows the value.
 */
package com.selronex.videoedit.genie.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import unnamed.ColorRes
import unnamed.DensityUtils

/**
 * A ring filled clockwise from the top by progress, from 0 to 100.
 */
class CircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DensityUtils.dpToPxF(context, 4f)
    }
    private val ring = RectF()

    var progress = 0
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // Insets by half the stroke width, because the stroke is centred on the oval's edge; this
        // keeps it inside the view.
        val inset = paint.strokeWidth / 2
        ring.set(inset, inset, width - inset, height - inset)
        paint.color = resources.getColor(ColorRes.colorBottomTextNormal)
        canvas.drawArc(ring, 0f, 360f, false, paint)
        paint.color = resources.getColor(ColorRes.colorM12Blue)
        // 3.6° per unit: a progress of 25 sweeps 90° from -90° (12 o'clock) to 3 o'clock, and 100
        // closes the ring.
        canvas.drawArc(ring, -90f, progress * 3.6f, false, paint)
    }
}
