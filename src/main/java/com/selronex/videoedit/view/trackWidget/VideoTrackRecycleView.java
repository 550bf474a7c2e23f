/*
 * A RecyclerView that paints a white rounded rectangle behind its children before drawing them.
 * The rectangle reaches 60px past each side, so the part outside the view shows only where
 * ancestors do not clip it.
 */
package com.selronex.videoedit.view.trackWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public final class VideoTrackRecycleView extends RecyclerView {
    /**
     * Built once in the constructor and reused on every draw.
     */
    public final Paint backgroundPaint;

    // Draws a white rounded background reaching 60px past both sides before the children
    @Override
    public void dispatchDraw(Canvas canvas) {
        float left = 0.0F;
        byte overhang = 60;
        float leftEdge = left - (float)overhang;
        float top = 0.0F;
        float right = (float)this.getWidth();
        float rightEdge = right + (float)overhang;
        float bottom = (float)this.getHeight();
        // The null check guards only the background; super.dispatchDraw still runs, so children
        // are drawn on top of it.
        if (canvas != null) {
            float radius = 20.0F;
            canvas.drawRoundRect(leftEdge, top, rightEdge, bottom, radius, radius, this.backgroundPaint);
        }

        super.dispatchDraw(canvas);
    }

    public VideoTrackRecycleView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // -1 is 0xFFFFFFFF, which is opaque white.
        paint.setColor(-1);
        this.backgroundPaint = paint;
    }

    public VideoTrackRecycleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VideoTrackRecycleView(Context context) {
        // Every constructor goes through the three-argument one, so backgroundPaint is never left
        // null.
        this(context, (AttributeSet)null, 0);
    }
}
