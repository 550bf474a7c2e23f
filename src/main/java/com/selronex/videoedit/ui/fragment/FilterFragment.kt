/*
 * Runs the clip filter panel of the editor. One tab lists preset filters, and the other lists
 * adjustment items that open a seek bar bound to the clip under the timeline cursor. Every handler
 * reads the Movie from OperatingQueue and writes values directly into the parameter object of a
 * VideoTrack item. onScrollChanged keeps currentIndex on the clip under the cursor, the seek bar
 * listener writes into that clip, and the apply-all button copies the bar's value to every clip.
 * init needs the view to exist, because it clones the constraint set that selectTab later edits
 * and builds both lists.
 */
package com.selronex.videoedit.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selronex.daolib.operating.Movie
import com.selronex.daolib.operating.VideoTrack
import com.selronex.videoedit.OperatingQueue
import com.selronex.videoedit.adapter.SegmentationAdapter
import com.selronex.videoedit.module.FilterAdjustType
import com.selronex.videoedit.view.seekbar.WaterSeekBar

import androidx.transition.TransitionManager
import org.greenrobot.eventbus.EventBus

import unnamed.ArrayIds
import unnamed.BaseFragment
import unnamed.BoolIds
import unnamed.ConstraintSetHelper
import unnamed.ImageIds
import unnamed.EventMessage
import unnamed.FilterAdapter
import unnamed.FilterItem
import unnamed.LayoutIds
import unnamed.ScrollChangeListener
import unnamed.SegmentationItem
import unnamed.SpaceItemDecoration
import unnamed.ViewIds

/**
 * Receives timeline positions through ScrollChangeListener. The open factory methods,
 * getFilterSetIcons and hideAdjustControls let subclasses swap the adapters, the icons or the hide
 * behaviour.
 */
open class FilterFragment : BaseFragment(), ScrollChangeListener {
    /**
     * Index into movie.videoTrack.trackItems of the clip that the seek bar edits. It starts at 0
     * and falls back to 0 when the cursor is over no clip, so every read through it assumes the
     * track has at least one item.
     */
    private var currentIndex = 0 //当前片段index
    /**
     * Holds the adapter position of the last tapped adjustment item and is compared against
     * FilterAdjustType ordinals, so the filter_set_list array must be in the same order as that
     * enum. A value matching none of the five tested ordinals writes no parameter and shows
     * progress 0.
     */
    private var adjustType = 0 //当前调节项类型
    private var selectionEnabled = false

    /**
     * Kept here so a preview image set before the view exists still reaches the adapter created in
     * setupLists.
     */
    private var imageUrl: String? = null
    /**
     * Cloned from filter_layout_container in init and reused by selectTab to place view_selected
     * against the chosen title.
     */
    private val constraintSet = ConstraintSetHelper()

    /**
     * 滚轴滚动。
     * @param timePos Int 安当前时间倍率得到的时间像素距离。
     */
    override fun onScrollChanged(timePos: Int) {
        // 获取操作队列中的电影对象
        val movie = OperatingQueue.getInstance().take() as Movie
        // 根据时轴像素距离和像素对应的微妙值计算微妙值
        val us = (timePos * 1f * movie.onePixToUs + 0.5f).toLong()
        // 获取视频轨道中的剪辑列表
        val clips = movie.videoTrack.trackItems
        // 根据微妙值查找片段索引
        val index = findItemIndex(clips, us)
        // us is rounded to the nearest microsecond by adding 0.5 before truncating. For example,
        // timePos 10 with onePixToUs 12.36 gives 124.1, which becomes 124. The bar refreshes only
        // when that time lands in a different clip, so scrolling within one clip leaves its value
        // alone.
        if (index != currentIndex) {
            currentIndex = index

            val waterSeekBar = requireView() .findViewById<WaterSeekBar>(ViewIds.water_seek_bar)
            // A hidden bar means no adjustment is open, so there is nothing to sync.
            if (waterSeekBar.visibility == View.VISIBLE) {
                var progress = 0f
                val videoTrack = (OperatingQueue.getInstance().take() as Movie).videoTrack
                val videoTrackItem = videoTrack.trackItems[currentIndex]
                
                // 处理各种FilterAdjustType
                progress = when (adjustType) {
                    // Each branch reads the matching field of the new clip's parameter. Any
                    // adjustType outside these five leaves progress at its initial 0f.
                    FilterAdjustType.BRIGHTNESS.ordinal -> videoTrackItem.parameter.brightness
                    FilterAdjustType.CONTRAST.ordinal -> videoTrackItem.parameter.contrast
                    FilterAdjustType.SATURATION.ordinal -> videoTrackItem.parameter.saturation
                    FilterAdjustType.HUE.ordinal -> videoTrackItem.parameter.hue
                    FilterAdjustType.SHARPEN.ordinal -> videoTrackItem.parameter.sharpen
                    else -> progress
                }
                waterSeekBar.setProgress(progress)
            }
        }
    }

    override fun getLayoutId(): Int {
        return LayoutIds.fragment_filter
    }

    override fun init(savedInstanceState: Bundle?) {
        // Must run before any selectTab call, because selectTab edits and reapplies this cloned
        // set.
        constraintSet.clone(requireView() .findViewById<ConstraintLayout>(ViewIds.filter_layout_container))

        val title1 = requireView() .findViewById<TextView>(ViewIds.tv_title1)
        // The first tab starts selected. Both click listeners ignore taps on the tab that is
        // already selected, so selectTab runs only on a real switch.
        title1.isSelected = true
        title1.setOnClickListener { v ->
            if (!v.isSelected) {
                selectTab(0)
            }
        }

        val title2 = requireView() .findViewById<TextView>(ViewIds.tv_title2)
        title2.setOnClickListener { v ->
            if (!v.isSelected) {
                selectTab(1)
            }
        }

        val confirm = requireView() .findViewById<ImageView>(ViewIds.img_confirm)
        // Confirm only hides the controls. The progress listener has already written each bar move
        // to the current clip, so nothing is committed here.
        confirm.setOnClickListener { hideAdjustControls() //取消调节项
        }

        val applyAll = requireView() .findViewById<ImageView>(ViewIds.img_apply_all)
        // Copies the bar's current value into the same parameter of every clip in the track, then
        // closes the controls. With an unmatched adjustType, nothing is written but the controls
        // still close.
        applyAll.setOnClickListener {
            val videoTrack = (OperatingQueue.getInstance().take() as Movie).videoTrack
            val trackItems = videoTrack.trackItems
            val value = requireView() .findViewById<WaterSeekBar>(ViewIds.water_seek_bar).getProgress()

            // 处理各种FilterAdjustType
            when (adjustType) {
                FilterAdjustType.BRIGHTNESS.ordinal -> {
                    for (videoTrackItem in trackItems) {
                        videoTrackItem.parameter.brightness = value
                    }
                }

                FilterAdjustType.CONTRAST.ordinal -> {
                    for (videoTrackItem in trackItems) {
                        videoTrackItem.parameter.contrast = value
                    }
                }

                FilterAdjustType.SATURATION.ordinal -> {
                    for (videoTrackItem in trackItems) {
                        videoTrackItem.parameter.saturation = value
                    }
                }

                FilterAdjustType.HUE.ordinal -> {
                    for (videoTrackItem in trackItems) {
                        videoTrackItem.parameter.hue = value
                    }
                }

                FilterAdjustType.SHARPEN.ordinal -> {
                    for (videoTrackItem in trackItems) {
                        videoTrackItem.parameter.sharpen = value
                    }
                }
            }
            hideAdjustControls() //取消调节项
        }

        // 水波进度条
        requireView() .findViewById<WaterSeekBar>(ViewIds.water_seek_bar).progressChangedListener = { progress ->
            val videoTrack = (OperatingQueue.getInstance().take() as Movie).videoTrack
            val videoTrackItem = videoTrack.trackItems[currentIndex]

            if (adjustType == FilterAdjustType.BRIGHTNESS.ordinal) {
                // Each bar change is written only into the clip at currentIndex, with the field
                // chosen by adjustType. EventMessage(180) is posted afterwards even when no field
                // matched.
                videoTrackItem.parameter.brightness = progress
            } else if (adjustType == FilterAdjustType.CONTRAST.ordinal) {
                videoTrackItem.parameter.contrast = progress
            } else if (adjustType == FilterAdjustType.SATURATION.ordinal) {
                videoTrackItem.parameter.saturation = progress
            } else if (adjustType == FilterAdjustType.HUE.ordinal) {
                videoTrackItem.parameter.hue = progress
            } else if (adjustType == FilterAdjustType.SHARPEN.ordinal) {
                videoTrackItem.parameter.sharpen = progress
            }
            EventBus.getDefault().post(EventMessage(180))
        }

        // Builds both lists and also assigns the adjustment list's click handler, which is the
        // only path that opens the seek bar.
        setupLists()
    }

    /*
    Adjust:调节
     */

    private val filterNames = listOf("ImageNormalFilter", "ImageAniqueFilter", "ImageBlackCatFilter", "ImageBlackWhiteFilter", "ImageBrooklynFilter", "ImageCalmFilter", "ImageCoolFilter", "ImageEarlyBirdFilter", "ImageEmeraldFilter", "ImageEvergreenFilter", "ImageFairyTaleFilter", "ImageFreudFilter", "ImageHealthyFilter")

    /**
     * Icons by adapter position for the adjustment list. setupLists indexes this list with
     * positions from filter_set_list, so that array must not be longer than the list
     * getFilterSetIcons returns (six here).
     */
    private val filterSetIcons = listOf(ImageIds.clip_filter_adjust_brightness, ImageIds.clip_filter_adjust_clip_filter_adjust_contrast, ImageIds.clip_filter_adjust_clip_filter_adjust_saturability, ImageIds.clip_filter_adjust_clip_filter_adjust_colortemperature, ImageIds.clip_filter_adjust_clip_filter_adjust_acutance, ImageIds.clip_filter_adjust_clip_filter_adjust_vignetting)

    private fun setupLists() {
        // 处理滤镜列表
        val names = context?.getResources()?.getStringArray(ArrayIds.filter_list)
        // Pairs each of the 13 filterNames with the label at the same index in filter_list, so
        // that array needs at least 13 entries. Without a context, names is null and the !!
        // throws.
        val filterList = filterNames.mapIndexed { index, fileName ->
            FilterItem(fileName, names!![index], false)
        }
        val filterRecycleView = requireView() .findViewById<RecyclerView>(ViewIds.filter_recycleView)
        filterRecycleView.adapter = createFilterAdapter(filterList.toMutableList(), imageUrl)
        filterRecycleView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // 处理滤镜设置列表
        val filterIconNames = context?.getResources()?.getStringArray(ArrayIds.filter_set_list)?.toList()
        val clipFilterList = filterIconNames?.mapIndexed { index, name ->
            SegmentationItem(name, getFilterSetIcons()[index])
        }?.toMutableList()
        val filterSetRecycleView = requireView() .findViewById<RecyclerView>(ViewIds.filter_set_recycleView)
        filterSetRecycleView.adapter = createSegmentationAdapter(clipFilterList)
        // The spacing decoration here and the animated transition in selectTab are both used only
        // when the isGenieOpen flag is false. The !! throws if the fragment has no context.
        if (!context?.getResources()?.getBoolean(BoolIds.isGenieOpen)!!) {
            filterSetRecycleView.addItemDecoration(SpaceItemDecoration())
        }
        filterSetRecycleView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // 设置适配器点击事件
        (filterSetRecycleView.adapter as SegmentationAdapter).itemClickListener = { position ->
            showAdjustControls() //显示调节项

            val videoTrack = (OperatingQueue.getInstance().take() as Movie).videoTrack
            val videoTrackItem = videoTrack.trackItems[currentIndex]
            adjustType = position 

            val progress = when (position) {
                // Tapping an adjustment opens the controls, records its position as adjustType and
                // loads the current clip's stored value into the bar.
                FilterAdjustType.BRIGHTNESS.ordinal -> videoTrackItem.parameter.brightness
                FilterAdjustType.CONTRAST.ordinal -> videoTrackItem.parameter.contrast
                FilterAdjustType.SATURATION.ordinal -> videoTrackItem.parameter.saturation
                FilterAdjustType.HUE.ordinal -> videoTrackItem.parameter.hue
                FilterAdjustType.SHARPEN.ordinal -> videoTrackItem.parameter.sharpen
                else -> 0f
            }

            requireView() .findViewById<WaterSeekBar>(ViewIds.water_seek_bar).setProgress(progress)
        }
    }

    /**
     * 根据时间定位当前时间处于哪个片段之间。
     * @param clipTimeRanges List 片段时间集合。
     * @param centerTime Long 当前时间
     * @return Int 返回定位到的索引，未命中时返回0。
     */
    private fun findItemIndex(clipTimeRanges: List<VideoTrack.VideoTrackItem>, centerTime: Long): Int {
        // 使用for-each遍历列表
        for ((index, item) in clipTimeRanges.withIndex()) {
            // Both bounds are inclusive, so a time on the shared edge of two clips resolves to the
            // earlier one. For example, with clips [0,1000] and [1000,2000], time 1000 gives index
            // 0. When no clip matches, the loop falls through to 0, which points the seek bar at
            // the first clip.
            if (item.timeLineRange.startTime <= centerTime && item.timeLineRange.endTime >= centerTime) {
                return index
            }
        }
        return 0
    }

    /**
     * 选择标题。
     * @param select Int 0表示第一个选项卡，1表示第二个选项卡。
     */
    private fun selectTab(select: Int) {
        // Exactly one title stays selected. The filter list shows only for tab 0, and the
        // adjustment list only for tab 1.
        requireView() .findViewById<TextView>(ViewIds.tv_title1).isSelected = select == 0
        requireView() .findViewById<TextView>(ViewIds.tv_title2).isSelected = select == 1
        constraintSet.connect(ViewIds.view_selected, if (select == 0) ViewIds.tv_title1 else ViewIds.tv_title2)
        if (!context?.getResources()?.getBoolean(BoolIds.isGenieOpen)!!) {
            // beginDelayedTransition has to be called before applyTo so that the constraint change
            // is animated instead of applied at once.
            TransitionManager.beginDelayedTransition(requireView() .findViewById<ConstraintLayout>(ViewIds.filter_layout_container))
        }
        constraintSet.applyTo(requireView() .findViewById<ConstraintLayout>(ViewIds.filter_layout_container))

        requireView() .findViewById<RecyclerView>(ViewIds.filter_recycleView).visibility = if (select == 0) View.VISIBLE else View.GONE
        requireView() .findViewById<RecyclerView>(ViewIds.filter_set_recycleView).visibility = if (select == 1) View.VISIBLE else View.GONE
    }

    fun setSelectionEnabled(selectionEnabled: Boolean) {
        this.selectionEnabled = selectionEnabled
    }

    /**
     * 设置图片，用于给滤镜选项提供预览图片。
     * @param imageUrl String? 图片路径。
     */
    fun setFilterImageUrl(imageUrl: String?) {
        // 更新成员变量，用于后续创建适配器
        this.imageUrl = imageUrl

        // view is null before the view is created and after it is destroyed. In that case only the
        // field changes, and setupLists passes it to the adapter later. Otherwise
        // notifyDataSetChanged rebinds every thumbnail with the new image.
        val filterRecycleView = view?.findViewById<RecyclerView>(ViewIds.filter_recycleView)
        if (filterRecycleView != null) {
            (filterRecycleView.adapter as FilterAdapter).setImageUrl(imageUrl)
            (filterRecycleView.adapter as FilterAdapter).notifyDataSetChanged()
        }
    }

    /**
     * Subclasses can return their own FilterAdapter here. setupLists passes the stored imageUrl,
     * so a URL set earlier is kept.
     */
    open fun createFilterAdapter(dataList: MutableList<FilterItem>, imageUrl: String?): FilterAdapter {
        return FilterAdapter(dataList, imageUrl)
    }

    open fun createSegmentationAdapter(items: MutableList<SegmentationItem>?): SegmentationAdapter {
        return SegmentationAdapter(items)
    }

    open fun getFilterSetIcons(): List<Int> {
        return filterSetIcons
    }

    //显示调节项
    private fun showAdjustControls() {
        // Replaces the tab header with the editing controls. hideAdjustControls reverses exactly
        // these six visibility changes.
        requireView() .findViewById<WaterSeekBar>(ViewIds.water_seek_bar).visibility = View.VISIBLE
        requireView() .findViewById<ImageView>(ViewIds.img_confirm).visibility = View.VISIBLE
        requireView() .findViewById<ImageView>(ViewIds.img_apply_all).visibility = View.VISIBLE
        requireView() .findViewById<TextView>(ViewIds.tv_title1).visibility = View.GONE
        requireView() .findViewById<View>(ViewIds.view_selected).visibility = View.GONE
        requireView() .findViewById<TextView>(ViewIds.tv_title2).visibility = View.GONE
    }

    //隐藏调节项
    open fun hideAdjustControls() {
        // Brings back the tab header, including view_selected at the position selectTab last
        // applied.
        requireView() .findViewById<WaterSeekBar>(ViewIds.water_seek_bar).visibility = View.GONE
        requireView() .findViewById<ImageView>(ViewIds.img_confirm).visibility = View.GONE
        requireView() .findViewById<ImageView>(ViewIds.img_apply_all).visibility = View.GONE
        requireView() .findViewById<TextView>(ViewIds.tv_title1).visibility = View.VISIBLE
        requireView() .findViewById<View>(ViewIds.view_selected).visibility = View.VISIBLE
        requireView() .findViewById<TextView>(ViewIds.tv_title2).visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
