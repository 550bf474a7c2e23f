/*
 * Draws outlined text by running the TextView draw twice, first filled in the text color and then
 * stroked in strokeColor. setTextColor is called during drawing to switch colors, so invalidate is
 * ignored while the stroke pass runs.
 */
package com.selronex.videoedit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 支持描边的文本
 */
public final class StrokeTextView extends TextView {
    /**
     * Stroke width in pixels; a value of 0 or less turns the outline off.
     */
    public float strokeWidth = 2;
    /**
     * A color of 0 turns the outline off.
     */
    public int strokeColor;
    public boolean drawingStroke;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setTextAlpha(float alpha) {
        // Changes the alpha of the whole view, so the outline fades together with the fill.
        setAlpha(alpha);
    }

    public final void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public final void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    @Override
    public void invalidate() {
        // setTextColor inside onDraw invalidates the view, and honoring that would schedule a new
        // draw after every draw.
        if (drawingStroke) {
            return;
        }
        super.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a usable width and color, only the normal single pass is drawn.
        if (!(this.strokeWidth > 0) || this.strokeColor == 0) {
            super.onDraw(canvas);
        } else {
            this.drawingStroke = true;
            final TextPaint p = getPaint();

            p.setStyle(Paint.Style.FILL);
            super.onDraw(canvas);
            // save the original color
            final int textColor = getCurrentTextColor();

            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(strokeWidth);
            // super.onDraw takes its paint color from the current text color, so switching it
            // makes the stroke pass use strokeColor.
            this.setTextColor(this.strokeColor);
            super.onDraw(canvas);

            // revert the color back
            this.setTextColor(textColor);
            // Restores the fill style so the next plain draw does not come out as an outline.
            p.setStyle(Paint.Style.FILL);
            this.drawingStroke = false;
        }
    }
}
