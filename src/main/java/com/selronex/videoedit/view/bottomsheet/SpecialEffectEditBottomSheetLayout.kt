/*
 * Bottom sheet for editing one FilterTimeRange of the Movie taken from OperatingQueue. Four
 * buttons move its start or end by 100_000 per tap, kept between 0 and the movie's total duration.
 * One button deletes the range from the video track, and another closes the sheet. Each adjustment
 * is reported through viewClick with operate type 1, while delete and complete detach the sheet
 * and report type 0, delete with the range and complete with null.
 */
package com.selronex.videoedit.view.bottomsheet

import android.content.Context
import android.util.AttributeSet
import com.selronex.daolib.operating.Movie
import com.selronex.daolib.operating.timeRange.FilterTimeRange
import com.selronex.videoedit.OperatingQueue
import kotlinx.android.synthetic.main.layout_special_effect_edit.view.*
import unnamed.LayoutRes
import unnamed.Logger2

class SpecialEffectEditBottomSheetLayout @JvmOverloads constructor(
    private val timeRange: FilterTimeRange,
    height: Int,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomSheetLayout(
    height,
    context,
    attrs,
    defStyleAttr
) {

    /**
     * The renamed getter keeps this String property from clashing with View.getTag() on the JVM.
     */
    @get:JvmName("getTag_2")
    val tag = "SpecialEffectEdit"

    /**
     * This is read once at construction, so later changes to the movie length do not move the
     * upper bound the plus buttons use.
     */
    val duration: Long =
        (OperatingQueue.shared.take() as Movie).totalVideoDuration

    override fun getLayoutId() = LayoutRes.layout_special_effect_edit

    var viewClick: (FilterTimeRange?, Int) -> Unit = { filterTimeRange: FilterTimeRange?, operateType: Int -> }

    override fun onContainerReady() {
        img_special_effect_delete.setOnClickListener {
            (OperatingQueue.shared.take() as Movie).videoTrack.removeFilterTimeRange(timeRange)
            removeFromParent()
            viewClick(timeRange, 0)
        }
        tv_start_minus.setOnClickListener {
            val finalStartTime = timeRange.startTime - 100_000L
            // A step that would go below zero is ignored: a start of 50_000 would become -50_000,
            // so nothing changes and no callback fires.
            if (finalStartTime >= 0) {
                timeRange.startTime = finalStartTime
                viewClick(timeRange, 1)
            }
            Logger2.e("test", " --- timeRange.startTime = ${timeRange.startTime} ")
        }
        tv_start_plus.setOnClickListener {
            Logger2.e(tag, " start plus ... ")
            val finalStartTime = timeRange.startTime + 100_000L
            if (finalStartTime <= duration) {
                timeRange.startTime = finalStartTime
                // The start may not pass the end: with start 900_000 and end 950_000, a tap gives
                // 1_000_000, which is clamped back to 950_000, so the range can shrink to zero
                // length.
                if (timeRange.startTime >= timeRange.endTime) {
                    timeRange.startTime = timeRange.endTime
                }
                viewClick(timeRange, 1)
            }
            Logger2.e("test", "++++ timeRange.startTime = ${timeRange.startTime} ")
        }
        tv_end_minus.setOnClickListener {
            Logger2.e(tag, " end minus ... ")
            val finalEndTime = timeRange.endTime - 100_000L
            if (finalEndTime >= 0L) {
                timeRange.endTime = finalEndTime
                // This mirror clamp keeps the end at or after the start.
                if (timeRange.endTime <= timeRange.startTime) {
                    timeRange.endTime = timeRange.startTime
                }
                viewClick(timeRange, 1)
            }
            Logger2.e("test", " --- timeRange.endTime = ${timeRange.endTime} ")
        }
        tv_end_plus.setOnClickListener {
            val finalEndTime = timeRange.endTime + 100_000L
            if (finalEndTime <= duration) {
                timeRange.endTime = finalEndTime
                viewClick(timeRange, 1)
            }
            Logger2.e("test", " +++ timeRange.endTime = ${timeRange.endTime} ")
        }
        tv_special_effect_complete.setOnClickListener {
            removeFromParent()
            viewClick(null, 0)
        }
    }

}
