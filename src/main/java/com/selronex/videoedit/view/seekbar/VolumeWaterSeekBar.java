/*
 * Shows a continuous value on a WaterSeekBar and draws a line from the left end of the track to
 * the thumb. formatProgress turns an x position into text as a fraction of the track width, and
 * getProgressXFromText turns that text back into x, which keeps progressText and progressX in
 * step. A max of exactly 100 makes both setProgress and formatProgress use whole numbers.
 */
package com.selronex.videoedit.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VolumeWaterSeekBar extends WaterSeekBar {
    public VolumeWaterSeekBar(Context context) {
        this(context, null, 0, 6, null);
    }

    public VolumeWaterSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public VolumeWaterSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public /* synthetic */ VolumeWaterSeekBar(Context context, AttributeSet attributeSet, int defStyle, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    @Override // com.selronex.videoedit.view.seekbar.WaterSeekBar
    public void drawProgressLine(Canvas canvas) {
        if (canvas != null) {
            canvas.drawLine(getBigRadius(), getLineY(), getProgressX(), getLineY(), getProgressPaint());
        }
    }

    @Override // com.selronex.videoedit.view.seekbar.WaterSeekBar
    public String formatProgress(float x) {
        // The track width leaves out both radii. With width 640 and bigRadius 20 it is 600, so x
        // 300 gives 0.5 and, with max 100, formats as "50". The int cast truncates.
        float fraction = x / (getWidth() - (getBigRadius() * 2));
        return getMax() == 100.0f ? String.valueOf((int) (fraction * 100)) : getFloatFormat().format(Float.valueOf(getMax() * fraction));
    }

    @Override // com.selronex.videoedit.view.seekbar.WaterSeekBar
    public float getProgressXFromText() {
        if (getWidth() == 0) {
            return 0.0f;
        }
        // Text "50" with max 100 maps back to 0.5 * 600 + 20 = 320. Text that is not a number
        // makes parseFloat throw NumberFormatException.
        return (Float.parseFloat(getProgressText()) / getMax()) * (getWidth() - (getBigRadius() * 2)) + getBigRadius();
    }

    @Override // com.selronex.videoedit.view.seekbar.WaterSeekBar
    public void setProgress(float progress) {
        if (getMax() == 100.0f) {
            // The int cast drops the fraction, so 42.7 is stored as "42".
            setProgressText(String.valueOf((int) progress));
            setProgressX(getProgressXFromText());
            postInvalidate();
            return;
        }
        super.setProgress(progress);
    }
}
