/*
 * Inflates a title and a dot into this ConstraintLayout and exposes setters for the title text,
 * the title color and the dot's visibility.
 */
package com.selronex.videoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.IdRes;
import unnamed.LayoutRes;

/**
 * 带标题和圆点的页面指示项
 */
public final class PageIndicatorItem extends ConstraintLayout {

    public View circleView;
    public TextView titleView;

    public PageIndicatorItem(Context context) {
        this(context, null);
    }

    public PageIndicatorItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The constructor calls this, so both view fields are set before any setter runs; attachToRoot
     * true makes the inflated views children of this layout.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutRes.page_indicator_item, this, true);
        titleView = findViewById(IdRes.tv_title);
        circleView = findViewById(IdRes.circle_view);
    }

    public final void setCircleVisible(boolean visible) {
        // INVISIBLE keeps the dot's space, so the title does not shift when the dot is hidden.
        circleView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public final void setTitle(String text) {
        titleView.setText(text);
    }

    public final void setTitleColor(int color) {
        titleView.setTextColor(color);
    }
}
