/*
 * Bottom sheet that shows the given MediaInfo list in a horizontal RecyclerView and has a next
 * button. The button detaches the sheet and then runs the nextClick callback set by the caller.
 * refresh asks the adapter to rebind after the list changes.
 */
package com.selronex.videoedit.view.bottomsheet

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import com.selronex.videoedit.adapter.MediaAdapter
import com.selronex.videoedit.module.MediaInfo
import kotlinx.android.synthetic.main.bottom_sheet_media_select.view.*
import unnamed.BoolRes
import unnamed.DrawableRes
import unnamed.LayoutRes
import java.util.ArrayList

class MediaSelectBottomSheetLayout @JvmOverloads constructor(
    height: Int,
    context: Context,
    selectMediaList: ArrayList<MediaInfo>,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomSheetLayout(
    height,
    context,
    attrs,
    defStyleAttr
) {
    var nextClick: () -> Unit = {}

    init {
        // This runs after the base init, so the synthetic lookup finds the container that was
        // already inflated.
        media_select_recycle_view.adapter = MediaAdapter(null, selectMediaList)
        media_select_recycle_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun getLayoutId() = LayoutRes.bottom_sheet_media_select

    override fun onContainerReady() {
        // The boolean resource picks which of two completion icons the next button shows.
        if (resources.getBoolean(BoolRes.isGenieOpen)) {
            img_next.setImageResource(DrawableRes.genie_clip_photoalbum_complete)
        } else {
            img_next.setImageResource(DrawableRes.clip_photoalbum_complete)
        }
        img_next.setOnClickListener {
            // The sheet is detached first, so nextClick runs with the sheet already out of the
            // view hierarchy.
            removeFromParent()
            nextClick()
        }
    }

    fun refresh() {
        media_select_recycle_view.adapter?.notifyDataSetChanged()
    }

}
