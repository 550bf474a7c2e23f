package com.selronex.videoedit.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selronex.videoedit.adapter.SegmentationAdapter
import kotlinx.android.synthetic.main.fragment_segmentaiton.*
import unnamed.BaseFragment
import unnamed.EventMessage
import unnamed.R
import unnamed.SegmentationItem
import unnamed.SegmentationItemDecoration
import unnamed.du1

open class SegmentationFragment : BaseFragment() {

    override fun init(bundle: Bundle?) {
        // This must run before createAdapter, since listData is lateinit and createAdapter reads
        // it.
        initListData()
        segmentation_recycle_view.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        segmentation_recycle_view.setAdapter(createAdapter())

        var b = context?.resources?.getBoolean(R.bool.isGenieOpen)
        // This throws if the fragment has no context, because the lookup above then yields null.
        if (!b!!) {
            // The divider decoration is added only when isGenieOpen is false.
            segmentation_recycle_view.addItemDecoration(SegmentationItemDecoration())
        }

        val segmentationAdapter = segmentation_recycle_view.adapter as SegmentationAdapter
        segmentationAdapter.setOnItemClickListener {
            du1.c().k(EventMessage(it))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_segmentaiton
    }

    lateinit var listData: List<SegmentationItem>

    /**
     * Subclasses may swap the adapter. An override of initListData must still assign listData.
     */
    open fun createAdapter(): SegmentationAdapter {
        return SegmentationAdapter(listData)
    }

    open fun initListData() {
        // The order here sets each item's adapter position.
        listData = listOf(
                SegmentationItem(getString(R.string.cutting), R.drawable.clip_editor_cut),
                SegmentationItem(getString(R.string.variableSpeed), R.drawable.clip_editor_shifting),
                SegmentationItem(getString(R.string.trim), R.drawable.clip_editor_passage),
                SegmentationItem(getString(R.string.copy), R.drawable.clip_editor_repeat),
                SegmentationItem(getString(R.string.delete), R.drawable.clip_editor_delete)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
