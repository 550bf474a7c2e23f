/*
 * Turns a WaterSeekBar into a speed picker with seven stops, showing one of the speedLabels
 * strings instead of a continuous value. selectedIndex drives everything. moveBy (while dragging)
 * and onProgressReleased (on release) move it at most one stop per call, clamp it to the list, and
 * snap progressX to that stop's x position. scrollOffset holds the drag distance measured from the
 * middle stop, and setProgress and restoreProgressPosition rebuild it from the index. Tick marks
 * are drawn in place of a progress line.
 */
package com.selronex.videoedit.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SpeedWaterSeekBar extends WaterSeekBar {
    public float scrollOffset;
    /**
     * Index 3 is "1.0", the middle of the seven labels, so a new bar starts at normal speed.
     */
    public int selectedIndex = 3;
    /**
     * Six gaps separate the seven labels, and the track width is divided by this count.
     */
    public int segmentCount = 6;
    public final List<String> speedLabels = CollectionsKt.listOf(new String[]{"0.25", "0.333", "0.5", "1.0", "2.0", "3.0", "4.0"});

    public SpeedWaterSeekBar(Context context) {
        this(context, null, 0, 6, null);
    }

    public SpeedWaterSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public SpeedWaterSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public /* synthetic */ SpeedWaterSeekBar(Context context, AttributeSet attributeSet, int defStyle, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of mask replaces attrs with null and bit 4 replaces defStyle with 0, so the mask 6
        // from the one-argument constructor defaults both.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    private final int getSpaceItem() {
        // Uses integer division. A 640-pixel view with bigRadius 20 gives (640 - 40) / 6 = 100
        // pixels per stop, and the result is zero before layout.
        return getWidth() == 0 ? 0 : (getWidth() - (getBigRadius() * 2)) / this.segmentCount;
    }

    @Override // com.selronex.videoedit.view.seekbar.WaterSeekBar
    public void onProgressReleased(float x) {
        int spaceItem = getSpaceItem();
        float distance = (this.selectedIndex * spaceItem) - x;
        // Moves one stop only when the release point is more than half a gap away. With gap 100,
        // index 3 and x 420, distance is 300 - 420 = -120, so the index becomes 4.
        if (Math.abs(distance) > spaceItem / 2) {
            if (distance > 0) {
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 0;
                }
            } else {
                this.selectedIndex++;
                if (this.selectedIndex > this.speedLabels.size() - 1) {
                    this.selectedIndex = this.speedLabels.size() - 1;
                }
            }
        }
        // progressX is set even when the index stays the same, so a short release snaps back to
        // the current stop. In the example above it becomes 400 + 20 = 420.
        setProgressX((float) (this.selectedIndex * spaceItem) + getBigRadius());
        postInvalidate();
    }

    @Override // com.selronex.videoedit.view.seekbar.WaterSeekBar
    public String formatProgress(float x) {
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        } else if (this.selectedIndex > this.speedLabels.size() - 1) {
            this.selectedIndex = this.speedLabels.size() - 1;
        }
        return this.speedLabels.get(this.selectedIndex);
    }

    @Override // com.selronex.videoedit.view.seekbar.WaterSeekBar
    public void restoreProgressPosition() {
        if (!Intrinsics.areEqual(getProgressText(), "0.0") && getProgressX() == 0.0f) {
            // The offset is measured from the middle stop, segmentCount / 2 = 3, so index 5 with
            // gap 100 gives 200.
            this.scrollOffset = (this.selectedIndex - (this.segmentCount / 2)) * getSpaceItem();
            setProgressX(getProgressXFromText());
            setProgressText(formatProgress(getProgressX()));
        } else {
            // Used when the text is "0.0" or a position is already set, placing the thumb at the
            // view's centre.
            setProgressX(getWidth() / 2);
            setProgressText(formatProgress(getProgressX()));
        }
    }

    @Override // com.selronex.videoedit.view.seekbar.WaterSeekBar
    public float getProgressXFromText() {
        if (getWidth() == 0) {
            return 0.0f;
        }
        return getBigRadius() + (this.selectedIndex * getSpaceItem());
    }

    @Override // com.selronex.videoedit.view.seekbar.WaterSeekBar
    public boolean moveBy(float x) {
        this.scrollOffset += x;
        int spaceItem = getSpaceItem();
        // Compares the current stop with the view's centre shifted by the accumulated drag.
        float distance = (this.selectedIndex * spaceItem) - ((getWidth() / 2) + this.scrollOffset);
        if (Math.abs(distance) > spaceItem / 2) {
            if (distance > 0) {
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 0;
                    // At either end the index stays clamped and this drag step is undone, so
                    // scrollOffset does not grow past the first or last stop. The method still
                    // returns true here.
                    this.scrollOffset -= x;
                }
            } else {
                this.selectedIndex++;
                if (this.selectedIndex > this.speedLabels.size() - 1) {
                    this.selectedIndex = this.speedLabels.size() - 1;
                    this.scrollOffset -= x;
                }
            }
            setProgressX((float) (this.selectedIndex * spaceItem) + getBigRadius());
            return true;
        }
        return false;
    }

    @Override // com.selronex.videoedit.view.seekbar.WaterSeekBar
    public void drawProgressLine(Canvas canvas) {
    }

    @Override // com.selronex.videoedit.view.seekbar.WaterSeekBar
    public void drawBehind(Canvas canvas) {
        drawTicks(canvas);
    }

    public final void drawTicks(Canvas canvas) {
        int bigRadius = getBigRadius();
        int count = this.segmentCount;
        for (int tick = 0; tick < count; tick++) {
            // Draws ticks for indices 0 to 5. The line below adds the seventh tick at the right
            // end of the track.
            int spaceItem = bigRadius + (getSpaceItem() * tick);
            if (canvas != null) {
                canvas.drawLine(spaceItem, getLineY() - 10, spaceItem, getLineY() + 10, getBgPaint());
            }
        }
        if (canvas != null) {
            canvas.drawLine(getWidth() - bigRadius, getLineY() - 10, getWidth() - bigRadius, getLineY() + 10, getBgPaint());
        }
    }

    @Override // com.selronex.videoedit.view.seekbar.WaterSeekBar
    public void setProgress(float progress) {
        // Matches on the float's String.valueOf text, so 2.0f finds "2.0" at index 4. A value
        // whose text is not in the list leaves the bar unchanged.
        int indexOf = this.speedLabels.indexOf(String.valueOf(progress));
        if (indexOf != -1) {
            this.selectedIndex = indexOf;
            this.scrollOffset = (indexOf - (this.segmentCount / 2)) * getSpaceItem();
            setProgressX(getProgressXFromText());
            setProgressText(formatProgress(getProgressX()));
            postInvalidate();
        }
    }
}
