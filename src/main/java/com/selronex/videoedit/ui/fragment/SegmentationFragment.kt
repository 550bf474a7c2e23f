/*
 * Shows a horizontal list of clip editing actions and posts an EventMessage holding whatever value
 * the adapter reports for a clicked item. init must fill listData through initListData before
 * createAdapter reads it. Subclasses can override both methods to provide other items or another
 * adapter. A divider decoration is added only when the isGenieOpen resource is false.
 */
package com.selronex.videoedit.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selronex.videoedit.adapter.SegmentationAdapter
import kotlinx.android.synthetic.main.fragment_segmentaiton.*
import org.greenrobot.eventbus.EventBus
import unnamed.BaseFragment
import unnamed.EventMessage
import unnamed.R
import unnamed.SegmentationItem
import unnamed.SegmentationItemDecoration

open class SegmentationFragment : BaseFragment() {

    override fun init(bundle: Bundle?) {
        // Must come before createAdapter, which reads the lateinit listData and would throw if it
        // were still unset.
        initListData()
        segmentation_recycle_view.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        segmentation_recycle_view.setAdapter(createAdapter())

        // The !! below throws if the fragment has no context at this point.
        var isGenieOpen = context?.resources?.getBoolean(R.bool.isGenieOpen)
        if (!isGenieOpen!!) {
            segmentation_recycle_view.addItemDecoration(SegmentationItemDecoration())
        }

        val segmentationAdapter = segmentation_recycle_view.adapter as SegmentationAdapter
        segmentationAdapter.itemClickListener = {
            EventBus.getDefault().post(EventMessage(it))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_segmentaiton
    }

    /**
     * Set only by initListData; reading it before that throws.
     */
    lateinit var listData: List<SegmentationItem>

    open fun createAdapter(): SegmentationAdapter {
        return SegmentationAdapter(listData)
    }

    open fun initListData() {
        // The order of the entries here is the order the actions appear from left to right.
        listData = listOf(
                SegmentationItem(getString(R.string.cutting), R.mipmap.clip_editor_cut),
                SegmentationItem(getString(R.string.variableSpeed), R.mipmap.clip_editor_shifting),
                SegmentationItem(getString(R.string.trim), R.mipmap.clip_editor_passage),
                SegmentationItem(getString(R.string.copy), R.mipmap.clip_editor_repeat),
                SegmentationItem(getString(R.string.delete), R.mipmap.clip_editor_delete)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
