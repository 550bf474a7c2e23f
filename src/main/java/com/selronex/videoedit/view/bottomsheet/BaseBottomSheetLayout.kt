/*
 * Abstract frame layout that, while it is being constructed, inflates a layout supplied by the
 * subclass as its only child, sized to the given height and to the screen width, and then hands
 * that child to the subclass to wire up; removeFromParent detaches the whole sheet.
 */
package com.selronex.videoedit.view.bottomsheet

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import unnamed.ScreenUtils

@SuppressLint("ViewConstructor")
abstract class BaseBottomSheetLayout @JvmOverloads constructor(
    height: Int, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    lateinit var containerView: View

    init {
        // This runs inside the base constructor, before subclass property initializers, so
        // onContainerReady overrides should only attach listeners that read subclass fields later.
        inflateContainer(height)
    }

    open fun removeFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }

    fun inflateContainer(height: Int) {
        containerView = LayoutInflater.from(context).inflate(getLayoutId(), this, false)
        addView(containerView)
        val contentParams = containerView.layoutParams as LayoutParams
        contentParams.height = height
        contentParams.width = ScreenUtils.getScreenWidth(context)
        containerView.layoutParams = contentParams

        onContainerReady()
    }

    abstract fun getLayoutId(): Int
    abstract fun onContainerReady()
}
