/*
 * Wraps every added child in one inner vertical LinearLayout and pins that layout to its own
 * bottom edge, so the view acts as a drawer that grows upward. A 0→1 ValueAnimator drives it:
 * expand plays it forward and reverse plays it back. Each frame requests a new layout, and when
 * the parent gives no exact height, onMeasure sets the height to the content's full height times
 * the current fraction. The same fraction is passed to an optional listener. bindData fills the
 * inner layout with one inflated item per course detail entry.
 */
package com.selronex.videoedit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.selronex.videoedit.mvp.m.NetCourseContentDetail;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import unnamed.AppContextHolder;
import unnamed.IdRes;
import unnamed.LayoutRes;

/**
 * 课程内容侧拉布局,下边到上边的方向,即，宽度不变，高度变化。
 * 添加的子view会被放入内部的LinearLayout中
 */
public final class DrawerDownLayout extends ViewGroup {
    /**
     * bindData compares its argument against this and returns early on equality, skipping the
     * rebuild.
     */
    public NetCourseContentDetail.DataBean currentData;
    /**
     * Optional callback that receives the animation fraction, from 0 to 1, on every animator
     * update.
     */
    public Function1<? super Float, Unit> drawerListener;
    /**
     * The only direct child; onMeasure and onLayout measure and position just this view, so every
     * other child is routed into it.
     */
    public final LinearLayout contentLayout;
    public final ValueAnimator animator;

    public DrawerDownLayout(Context context) {
        this(context, null, 0, 0);
    }

    public DrawerDownLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public DrawerDownLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public DrawerDownLayout(Context context, AttributeSet attrs, Integer defStyleAttr, Integer defStyleRes) {
        // The int constructors box their arguments into these Integer parameters, and a null falls
        // back to 0.
        super(context, attrs, defStyleAttr != null ? defStyleAttr : 0, defStyleRes != null ? defStyleRes : 0);
        this.contentLayout = new LinearLayout(context);
        // MarginLayoutParams lets the instanceof checks in onMeasure and onLayout read margins;
        // every margin starts at zero.
        this.contentLayout.setLayoutParams(new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT));
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Plays once from 0 to 1 over 300 ms; the animated value is the fraction of the content
        // height that is shown.
        this.animator = ValueAnimator.ofFloat(0, 1);
        this.animator.setDuration(300);
        this.animator.setStartDelay(0);
        this.animator.setRepeatCount(0);
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A new layout pass on every frame makes onMeasure recompute the height from the
                // new fraction.
                requestLayout();
                final Function1<? super Float, Unit> listener = DrawerDownLayout.this.drawerListener;
                if (listener != null) {
                    listener.invoke(DrawerDownLayout.this.getRadio());
                }
            }
        });
        addView(this.contentLayout);
    }

    @Override
    public void addView(View child) {
        // The inner layout itself must reach the real ViewGroup; any other child goes into it so
        // that it is measured and laid out with the content.
        if (Intrinsics.areEqual(child, this.contentLayout)) {
            super.addView(child);
        } else {
            this.contentLayout.addView(child);
        }
    }

    @Override
    public void addView(View child, LayoutParams params) {
        // Same routing as the single-argument overload, keeping the caller's layout params.
        if (Intrinsics.areEqual(child, this.contentLayout)) {
            super.addView(child, params);
        } else {
            this.contentLayout.addView(child, params);
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        if (Intrinsics.areEqual(child, this.contentLayout)) {
            super.addView(child, width, height);
        } else {
            this.contentLayout.addView(child, width, height);
        }
    }

    @Override
    public void addView(View child, int index) {
        if (Intrinsics.areEqual(child, this.contentLayout)) {
            super.addView(child, index);
        } else {
            this.contentLayout.addView(child, index);
        }
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (Intrinsics.areEqual(child, this.contentLayout)) {
            super.addView(child, index, params);
        } else {
            this.contentLayout.addView(child, index, params);
        }
    }

    public final void reverse() {
        // Stops a running animation before reversing, so the reverse does not toggle the direction
        // of an animation already in progress.
        if (this.animator.isRunning()) {
            this.animator.cancel();
        }
        // A stopped animator plays backwards from its end, so the fraction runs 1→0 and the drawer
        // collapses.
        this.animator.reverse();
    }

    public final void expand() {
        if (this.animator.isRunning()) {
            this.animator.cancel();
        }
        // start() plays from the beginning, so the fraction runs 0→1 even if the drawer was half
        // open.
        this.animator.start();
    }

    public final float getRadio() {
        // Any value that is not a Float yields 0, which collapses the height in onMeasure.
        final Object value = this.animator.getAnimatedValue();
        if (value instanceof Float) {
            return (Float) value;
        }
        return 0;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = contentLayout.getMeasuredWidth();
        final int height = contentLayout.getMeasuredHeight();
        final int heightBottom = getHeight();
        int left = 0;
        // Aligns the content's bottom with this view's bottom; for a view 200 px high and content
        // 500 px high, top is -300, so only the lowest 200 px of the content fall inside the view.
        int top = heightBottom - height;
        int right = width;
        int bottom = heightBottom;
        final LayoutParams childLp = contentLayout.getLayoutParams();
        if (childLp instanceof MarginLayoutParams) {
            final MarginLayoutParams marginLp = (MarginLayoutParams) childLp;
            // With margins, left shifts by leftMargin, right grows by both horizontal margins, and
            // top moves up by the top plus bottom margins while bottom stays at the edge.
            left += marginLp.leftMargin;
            right += marginLp.leftMargin;
            right += marginLp.rightMargin;
            top -= marginLp.topMargin;
            top -= marginLp.bottomMargin;
        }
        contentLayout.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int realWidth, realHeight;
        // Integer.MAX_VALUE as the parent height spec lets the wrap_content content measure to its
        // full natural height, whatever this view's current height is.
        measureChild(contentLayout, widthMeasureSpec, Integer.MAX_VALUE);
        final int widthMeasured = contentLayout.getMeasuredWidth();
        final int heightMeasured = contentLayout.getMeasuredHeight();
        realWidth = widthMeasured;
        realHeight = heightMeasured;
        final LayoutParams childLp = contentLayout.getLayoutParams();
        if (childLp instanceof MarginLayoutParams) {
            final MarginLayoutParams marginLp = (MarginLayoutParams) childLp;
            // Margins are added so the collapsed and expanded sizes include the content's outer
            // spacing.
            realWidth += marginLp.leftMargin;
            realWidth += marginLp.rightMargin;
            realHeight += marginLp.topMargin;
            realHeight += marginLp.bottomMargin;
        }
        // 非精确高度时，高度随动画进度变化
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY
                        ? widthSize
                        : realWidth,
                heightMode == MeasureSpec.EXACTLY
                        ? heightSize
                        : (int) (realHeight * getRadio())
        );
    }

    /**
     * Rebuilds the inner layout from scratch, with one inflated item for each entry in the detail
     * list.
     */
    public final void bindData(NetCourseContentDetail.DataBean data) {
        if (Intrinsics.areEqual(data, this.currentData)) {
            return;
        }
        contentLayout.removeAllViews();
        for (NetCourseContentDetail.DataBean.CourseDetailListBean it : data.getCourseDetailList()) {
            // Inflating against contentLayout with attachToRoot false gives the item the right
            // layout params, and the next line adds it.
            final View view = LayoutInflater.from(getContext()).inflate(LayoutRes.course_content_item_detail, contentLayout, false);
            contentLayout.addView(view);
            if (view == null) {
                continue;
            }
            final TextView tipView = view.findViewById(IdRes.tip_view);
            // A null entry gets null text.
            tipView.setText(null == it ? null : it.getDescription());
            final RequestManager manager = Glide.with(AppContextHolder.getContext());
            manager.load(it.getImgUrl()).into((ImageView) view.findViewById(IdRes.image_view));
        }
        // The content height changes with the new items, and the next measure pass scales that new
        // height.
        contentLayout.requestLayout();
    }

    public final void setOnDrawerListener(Function1<? super Float, Unit> listener) {
        // Passing null removes the callback; the update listener checks for null before invoking.
        this.drawerListener = listener;
    }
}
