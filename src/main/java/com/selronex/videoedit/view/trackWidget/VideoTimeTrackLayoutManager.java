/*
 * Sizes a RecyclerView from values set by its owner rather than from its children. With
 * auto-measure off, onMeasure measures only the first item to get the item width and the row
 * height. It then takes the view width from layoutWidth minus the two clip handle widths. The
 * setters must run before the next measure pass for the new values to take effect.
 */
package com.selronex.videoedit.view.trackWidget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.Logger2;

public final class VideoTimeTrackLayoutManager extends LinearLayoutManager {
    public String tag = "VideoTimeTrackLayoutManager";
    /**
     * Decorated width of the item at position 0, refreshed on each measure pass that has items; it
     * keeps its old value while the adapter is empty.
     */
    public int itemWidth;
    public int clipLeftWidth;
    public int clipRightWidth;
    /**
     * Can be overwritten with 100 by onMeasure, so getLayoutWidth may not return what was last
     * set.
     */
    public int layoutWidth;
    public int initItemCount;
    public float initScale = 1.0F;

    public final int getItemWidth() {
        return this.itemWidth;
    }

    public final int getClipLeftWidth() {
        return this.clipLeftWidth;
    }

    public final void setClipLeftWidth(int clipLeftWidth) {
        this.clipLeftWidth = clipLeftWidth;
    }

    public final int getClipRightWidth() {
        return this.clipRightWidth;
    }

    public final void setClipRightWidth(int clipRightWidth) {
        this.clipRightWidth = clipRightWidth;
    }

    public final int getLayoutWidth() {
        return this.layoutWidth;
    }

    public final void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public final void setInitScale(float initScale) {
        this.initScale = initScale;
    }

    /**
     * Returning false makes RecyclerView call this manager's onMeasure instead of measuring
     * through its children.
     */
    @Override
    public boolean isAutoMeasureEnabled()  {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        Logger2.e(this.tag, "onMeasure === begin =======");
        int itemCount = state.getItemCount();
        // With no items there is no first view to measure, so LinearLayoutManager's default sizing
        // is used.
        if (itemCount == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        } else {
            // Only position 0 is measured, and its height becomes the height of the whole view.
            View view = recycler.getViewForPosition(0);
            measureChildWithMargins(view, 0, 0);
            int height = getDecoratedMeasuredHeight(view);
            this.itemWidth = getDecoratedMeasuredWidth(view);
            Logger2.e(this.tag, "layoutWidth:" + this.layoutWidth);
            int width = this.layoutWidth;
            // Widths up to 100 are raised to 100 and used without subtracting the clip handles
            if (width <= 100) {
                // Writing back into layoutWidth means later reads also see 100.
                width = this.layoutWidth = 100;
            } else {
                // For example, layoutWidth 1080 with clip widths 40 and 60 gives a measured width
                // of 980.
                width = this.layoutWidth - this.clipLeftWidth - this.clipRightWidth;
            }

            Logger2.e(this.tag, "onMeasure count : " + itemCount + " , width:" + width + "initItemCount:" + this.initItemCount + " , initScale:" + this.initScale + ",  clipLeftWidth:" + this.clipLeftWidth + " ,clipRightWidth:" + this.clipRightWidth);
            setMeasuredDimension(width, height);
        }
    }

    public VideoTimeTrackLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
