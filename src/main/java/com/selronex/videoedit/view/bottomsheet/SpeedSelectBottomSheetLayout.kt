/*
 * Bottom sheet with a seek bar whose progress changes are forwarded as a Float to the speedChange
 * callback set by the caller. setCurrentProgress records the starting value in orginSpeed and
 * moves the bar, and the complete button only detaches the sheet.
 */
package com.selronex.videoedit.view.bottomsheet

import android.content.Context
import android.util.AttributeSet
import kotlinx.android.synthetic.main.speed_bottom_layout.view.*
import unnamed.LayoutRes

open class SpeedSelectBottomSheetLayout @JvmOverloads constructor(
    height: Int, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseBottomSheetLayout(
    height, context, attrs, defStyleAttr
) {
    /**
     * JvmName avoids a clash with View.getTag().
     */
    @get:JvmName("getTag_2")
    val tag = "SpeedSelectBottom"

    var speedChange: (Float) -> Unit = {}

    var orginSpeed: Float = 0f

    override fun getLayoutId() = LayoutRes.speed_bottom_layout

    override fun onContainerReady() {
        tv_speed_complete.setOnClickListener {
            removeFromParent()
        }
        tv_speed_apply_all.setOnClickListener { }
        speed_seek_bar.progressChangedListener = {
            speedChange(it)
        }
    }

    fun setCurrentProgress(progress: Float) {
        orginSpeed = progress
        speed_seek_bar.setProgress(progress)
    }
}
