/*
 * Shows a horizontally scrollable row of text tabs with a rounded indicator that slides and
 * resizes between tabs as a fractional position changes. CustomTabView is a HorizontalScrollView
 * holding one SegmentBar, whose child 0 is the indicator and whose later children are the inflated
 * tabs, so tab i is child i + 1. setItems rebuilds the tabs and keeps the listener that each tab
 * click reports its index to, while setScrollPosition stores a new position that triggers a layout
 * pass. onLayout centers and places the tabs and resets their look, then updateIndicator moves the
 * indicator, highlights the tabs around the position and, on a whole-number position, posts a
 * scroll toward the selected tab.
 */
package com.selronex.videoedit.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.HorizontalScrollView
import android.widget.TextView
import kotlin.math.max
import kotlin.math.min
import unnamed.ColorRes
import unnamed.DensityUtils
import unnamed.LayoutRes
import unnamed.ResourceIds

/**
 * Nullable style arguments become 0 before they reach HorizontalScrollView.
 */
class CustomTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int? = 0,
    defStyleRes: Int? = 0,
) : HorizontalScrollView(context, attrs, defStyleAttr ?: 0, defStyleRes ?: 0) {

    /**
     * The bar wraps its content in width, so it can grow wider than this view and be scrolled, and
     * fills the height.
     */
    private val tabBar: SegmentBar = SegmentBar(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    private var listener: TabSelectionListener? = null

    init {
        addView(tabBar)
    }

    /**
     * The listener is read when a tab is clicked, not when it is created, so each call replaces
     * the target for every tab. A null or empty list leaves the bar with no children at all.
     */
    fun setItems(items: List<String>?, listener: TabSelectionListener?) {
        this.listener = listener
        tabBar.setTabs(items)
    }

    /**
     * Values below 0, above the last tab index or equal to the current one are dropped by the
     * bar's setter and cause no redraw.
     */
    fun setScrollPosition(position: Float) {
        tabBar.position = position
    }

    interface TabSelectionListener {
        fun onTabSelected(tabView: CustomTabView, position: Int)
    }

    inner class SegmentBar constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int? = 0,
        defStyleRes: Int? = 0,
    ) : ViewGroup(context, attrs, defStyleAttr ?: 0, defStyleRes ?: 0) {

        /**
         * The indicator is skipped when measuring and laying out tabs; its bounds are set only by
         * updateIndicator.
         */
        private val indicator: View
        private val indicatorHeight = DensityUtils.dpToPx(context, 6f)
        /**
         * The indicator extends this far past each side of the tab it covers.
         */
        private val indicatorInset = DensityUtils.dpToPx(context, 5f)
        /**
         * Total width of all tabs plus their horizontal margins from the last onMeasure, used by
         * onLayout to center the row.
         */
        private var contentWidth = 0
        private var horizontalMargins = 0
        var position = 0f
            set(value) {
                // Only values from 0 to childCount - 2 that differ from the current one are
                // stored. Others are ignored, and a stored value re-runs updateIndicator through
                // layout.
                if (value >= 0 && value <= childCount - 2 && field != value) {
                    field = value
                    requestLayout()
                }
            }

        init {
            indicator = View(context).apply {
                val radius = DensityUtils.dpToPx(context, 2f)
                background = GradientDrawable().apply {
                    cornerRadius = radius.toFloat()
                    setColor(
                        if (context.resources.getBoolean(ResourceIds.isGenieOpen).not()) {
                            context.resources.getColor(ColorRes.colorBtRedBg)
                        } else {
                            0
                        }
                    )
                }
            }
        }

        private fun updateIndicator() {
            val position = position
            if (position.isInfinite() || position.isNaN()) return
            // The +1 skips the indicator at child 0. Position 1.25 gives preIndex 2, nextIndex 3
            // and offset 0.25; position 2.0 gives 3 for both and offset 0.
            val preIndex = Math.floor(position.toDouble()).toFloat().toInt() + 1
            val nextIndex = Math.ceil(position.toDouble()).toFloat().toInt() + 1
            val offset: Float = position - Math.floor(position.toDouble()).toFloat()

            val preView = getChildAt(preIndex)
            val nextView = getChildAt(nextIndex)

            // Blends the two tab widths by offset and adds the inset on both sides: widths 100 and
            // 140, offset 0.25, inset 10 give 100 + 10 + 20 = 130.
            val indicatorWidth =
                (preView.measuredWidth + (nextView.measuredWidth - preView.measuredWidth) * offset + indicatorInset * 2).toInt()

            // The left edge moves in the same way, from the previous tab's left minus the inset
            // toward the next tab's left minus the inset.
            val indicatorX =
                (preView.left - indicatorInset + (nextView.left - indicatorInset - (preView.left - indicatorInset)) * offset).toInt()
            // The top is half the indicator's thickness below the bar's center line, so the
            // indicator sits in the lower half of the bar.
            indicator.layout(
                indicatorX,
                height / 2 + indicatorHeight / 2,
                indicatorX + indicatorWidth,
                height / 2 + indicatorHeight / 2 + indicatorHeight,
            )

            // A whole-number position means one tab is fully selected: it becomes fully opaque and
            // 10% larger.
            if (preView == nextView) {
                preView.alpha = 1f
                preView.scaleY = 1.1f
                preView.scaleX = 1.1f
                val parent = parent
                if (parent is HorizontalScrollView) {
                    val scrollView = parent
                    // Scrolling is needed only when the bar is wider than the visible scroll view.
                    if (scrollView.width < width) {
                        val needLeft = preView.left + preView.width / 2 // 该项在本布局中的中心点
                        val location = IntArray(2)
                        preView.getLocationInWindow(location)
                        // The tab's center in window coordinates plus 8 px; run compares it with
                        // half the scroll view width to pick the scroll direction.
                        val newNeedLeft = location[0] + 8 + preView.width / 2
                        val needWidth = scrollView.width / 2
                        // Posting delays the scroll until after the current layout pass, instead
                        // of scrolling from inside onLayout.
                        scrollView.post(
                            ScrollToTabRunnable(
                                newNeedLeft,
                                needWidth,
                                parent,
                                needLeft,
                                this,
                                preView,
                            ),
                        )
                    }
                }
            } else {
                // Crossfade: at offset 0.25 the previous tab gets alpha 0.8375 and scale 1.075,
                // and the next tab gets alpha 0.5125 and scale 1.025.
                val ratio = 1 - offset
                preView.alpha = 0.35f + 0.65f * ratio
                var scale = 1 + 0.1f * ratio
                preView.scaleX = scale
                preView.scaleY = scale
                nextView.alpha = 0.35f + 0.65f * offset
                scale = 1 + 0.1f * offset
                nextView.scaleX = scale
                nextView.scaleY = scale
            }
        }

        /**
         * Width is the given size under EXACTLY, otherwise the larger of the offered size and the
         * content, so content narrower than the space can be centered. Height is the tallest child
         * including its vertical margins.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSize = MeasureSpec.getSize(heightMeasureSpec)

            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)

            var finalWidth = 0
            var finalHeight = 0
            val childCount = childCount
            var horizontalMargins = 0
            for (index in 0..<childCount) {
                val child = getChildAt(index)
                if (child == null || child === indicator) continue
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                var childWidth = child.measuredWidth
                var childHeight = child.measuredHeight
                val layoutParams = child.layoutParams
                if (layoutParams is MarginLayoutParams) {
                    val horizontalMargin =
                        layoutParams.leftMargin + layoutParams.rightMargin
                    horizontalMargins += horizontalMargin
                    childWidth += horizontalMargin
                    childHeight += layoutParams.topMargin + layoutParams.bottomMargin
                }
                finalWidth += childWidth
                finalHeight = max(finalHeight, childHeight)
            }
            setMeasuredDimension(
                if (widthMode == MeasureSpec.EXACTLY) widthSize else max(
                    finalWidth,
                    widthSize,
                ),
                if (heightMode == MeasureSpec.EXACTLY) heightSize else finalHeight,
            )
            contentWidth = finalWidth
            this.horizontalMargins = horizontalMargins
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            // Centers the row when it is narrower than the bar: width 1000 with contentWidth 600
            // puts the first tab at x 200; wider content starts at 0.
            var startPosition = max((width - contentWidth) / 2, 0);
            val childCount = childCount
            for (i in 0..<childCount) {
                val child = getChildAt(i)
                if (child == null || child === indicator) continue
                val layoutParams = child.layoutParams
                val childWidth = child.measuredWidth
                val childHeight = child.measuredHeight
                val childTop = (height - childHeight) / 2
                val hasMarginLayoutParams = layoutParams is MarginLayoutParams
                if (hasMarginLayoutParams) {
                    startPosition += (layoutParams as MarginLayoutParams).leftMargin
                }
                val endPosition = startPosition + childWidth
                child.layout(startPosition, childTop, endPosition, childTop + childHeight)
                startPosition = endPosition + (if (hasMarginLayoutParams) (layoutParams as MarginLayoutParams).rightMargin else 0)

                // Every tab is reset to the dim, normal-size look on each layout, so only the tabs
                // that updateIndicator touches end up highlighted.
                child.alpha = 0.35f
                child.scaleX = 1f
                child.scaleY = 1f
            }

            // updateIndicator reads tab children, so it runs only when there is at least one child
            // besides the indicator.
            if (childCount > 1) {
                updateIndicator()
            }
        }

        fun setTabs(tabs: List<String>?) {
            removeAllViews()
            for (i in 0..<childCount) {
                getChildAt(i)?.setOnClickListener(null)
            }
            if (tabs.isNullOrEmpty()) return
            // Putting the indicator at 0 gives tab i the index i + 1, which the offsets in
            // updateIndicator and the childCount - 2 bound in the position setter rely on.
            addView(indicator, 0)
            for ((index, s) in tabs.withIndex()) {
                // Inflating with this bar as parent but without attaching gives the item layout
                // params from generateLayoutParams, so its XML margins are kept.
                val view = LayoutInflater.from(context)
                    .inflate(LayoutRes.course_segment_item, this, false)

                // The tag holds the zero-based tab index that the click listener passes to
                // onTabSelected.
                view.tag = index
                view.setOnClickListener {
                    listener?.onTabSelected(this@CustomTabView, it.tag as Int)
                }
                // Text is set only when the inflated item's root is itself a TextView.
                if (view is TextView) {
                    view.text = s
                }
                addView(view, index + 1)
            }
        }

        private inner class ScrollToTabRunnable(
            private val mNeedLeft: Int,
            private val mNeedWidth: Int,
            private val mParent: ViewParent,
            private val mLeft: Int,
            private val mIndicatorBar: SegmentBar,
            private val mPreView: View,
        ) : Runnable {
            override fun run() {
                // The target mLeft - mNeedWidth puts the tab's center in the middle of the scroll
                // view. Scrolling left clamps it at 0, and scrolling right clamps it at the
                // largest scroll, bar width minus scroll width. For example, with scroll width
                // 400, bar width 1000 and tab center 900, 700 is cut to 600. Equal values cause no
                // scroll.
                if (mNeedLeft < mNeedWidth) {
                    val pos: Int = mLeft - mNeedWidth
                    (mParent as HorizontalScrollView).smoothScrollTo(max(pos, 0), 0)
                } else if (mNeedLeft > mNeedWidth) {
                    val delta: Int = mIndicatorBar.width - (mParent as HorizontalScrollView).width
                    (mParent as HorizontalScrollView).smoothScrollTo(
                        min(
                            mLeft - mNeedWidth,
                            delta,
                        ),
                        0,
                    )
                }
            }
        }

        /**
         * Returns margin params so that margins from inflated item XML are applied in onMeasure
         * and onLayout.
         */
        override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
            return MarginLayoutParams(context, attrs)
        }
    }
}
