/*
 * Shows a bottom sheet with a horizontal row of five transition choices and passes the user's
 * picks back to the caller. When the container is ready, initData builds the item list and a
 * TransitionSelectAdapter is seeded from it. Item clicks go to transitionFilterTypeClick, and the
 * apply button fires completeClick before the sheet removes itself. setData only works once
 * onContainerReady has installed the adapter.
 */
package com.selronex.videoedit.view.bottomsheet

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selronex.daolib.operating.VideoTrack
import com.selronex.videoedit.adapter.TransitionSelectAdapter

import unnamed.R
import unnamed.SegmentationItem

@SuppressLint("ViewConstructor")
class TransitionSelectBottomSheetLayout constructor(
    containerId: Int,
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseBottomSheetLayout(containerId, context, attrs, defStyleAttr) {

    // Named getTag_2 on the JVM so it does not clash with View.getTag()
    @get:JvmName("getTag_2")
    val tag = "TransitionSelectBottomSheetLayout"

    /**
     * Set only by initData; because it is lateinit, reading it before then throws.
     */
    lateinit var listData: List<SegmentationItem>

    var transitionFilterTypeClick: (Int) -> Unit = {}
    var completeClick: () -> Unit = {}

    override fun onContainerReady() {
        // Must run before the adapter is built below, since the adapter is seeded from listData.
        initData()

        findViewById<TextView>(R.id.tv_apply).setOnClickListener {
            // The callback runs while the sheet is still attached; the cast that follows assumes
            // the parent is a ViewGroup.
            completeClick()
            (parent as ViewGroup).removeView(this)
        }
        // The adapter gets a new mutable copy, so changes it makes to its list do not reach
        // listData.
        findViewById<RecyclerView>(R.id.recycle_view_transition).adapter = TransitionSelectAdapter(listData.toMutableList())
        findViewById<RecyclerView>(R.id.recycle_view_transition).layoutManager =
            LinearLayoutManager(context,RecyclerView.HORIZONTAL, false)
        (findViewById<RecyclerView>(R.id.recycle_view_transition).adapter as TransitionSelectAdapter).itemClick = {
            transitionFilterTypeClick(it)
        }
    }
    /**
     * The order of the adds fixes each option's position in the row, with the nothing_text entry
     * first.
     */
    fun initData() {
        val list = mutableListOf<SegmentationItem>()
        list.add(SegmentationItem(context.getString(R.string.nothing_text), R.mipmap.specialeffects_icon_none))
        list.add(SegmentationItem(context.getString(R.string.dissolve_text), R.mipmap.specialeffects_icon_dissolve))
        list.add(SegmentationItem(context.getString(R.string.pinwheel_text), R.mipmap.specialeffects_icon_pinwheel))
        list.add(SegmentationItem(context.getString(R.string.wind_text), R.mipmap.specialeffects_icon_wind))
        list.add(SegmentationItem(context.getString(R.string.distortion_text), R.mipmap.specialeffects_icon_distortion))

        listData = list
    }

    /**
     * Hands the track item to the adapter; calling this before onContainerReady fails because the
     * RecyclerView has no adapter yet to cast.
     */
    fun setData(videoTrackItem: VideoTrack.VideoTrackItem) {
        (findViewById<RecyclerView>(R.id.recycle_view_transition).adapter as TransitionSelectAdapter)
            .setVideoTrackItem(videoTrackItem)

    }

    override fun getLayoutId() = R.layout.transition_bottom_layout


}
