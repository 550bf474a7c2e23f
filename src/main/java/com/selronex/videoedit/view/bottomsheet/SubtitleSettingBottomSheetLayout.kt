/*
 * Builds a bottom sheet for editing a subtitle's style, where a row of tabs shares one horizontal
 * list and one slider. Each tab position picks one of three adapters (a font list, then two colour
 * lists) and re-ranges the slider: text size up to 100, alpha up to 1, stroke width up to 10, each
 * seeded from subtitleTimeRange. Slider moves, font taps and colour taps go out through the
 * callback properties, with the current tab index attached so the caller can tell which value is
 * meant. The complete button tears the sheet down before calling completeClick.
 */
package com.selronex.videoedit.view.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.selronex.daolib.operating.timeRange.SubtitleTimeRange
import com.selronex.videoedit.adapter.SubtitleColorAdapter
import com.selronex.videoedit.adapter.SubtitleFontAdapter
import com.selronex.videoedit.view.seekbar.VolumeWaterSeekBar

import unnamed.ArrayRes
import unnamed.AppContextHolder
import unnamed.ColorRes
import unnamed.DensityUtils
import unnamed.FontOption
import unnamed.IdRes
import unnamed.LayoutRes
import unnamed.StringIds
import unnamed.TabIndicatorDrawable

/**
 * subtitleTimeRange is only read here, to seed the slider; edits leave through the callbacks and
 * are never written back to it by this class.
 */
open class SubtitleSettingBottomSheetLayout(
    themeResId: Int,
    val subtitleTimeRange: SubtitleTimeRange,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomSheetLayout(themeResId, context, attrs, defStyleAttr),TabLayout.OnTabSelectedListener{

    // 进度改变的监听，默认空实现
    var progressChange:(Int,Float) ->Unit={_,_ ->}

    // 完成按钮的点击事件，默认空实现
    var completeClick: () -> Unit = {}

    // 字体改变的监听，默认空实现
    var fontChange:(String) -> Unit ={_->}

    // 颜色改变的监听，默认空实现
    var colorChange:(String,Int) -> Unit = {_,_->}

    /**
     * Position of the current tab; it picks the shown adapter and slider range, and is handed to
     * progressChange and colorChange so one callback can serve several tabs.
     */
    private var selectedTabIndex: Int = 0

    /**
     * Indexed by tab position: 0 is the font adapter, 1 and 2 are colour adapters. It is null
     * after removeFromParent until setupRecyclerViews runs again.
     */
    private var adapters: MutableList<RecyclerView.Adapter<*>>? = null

    init {
        // The adapters made while the base class was being built were cleared by the initializer
        // of adapters above, so they are made again here.
        setupRecyclerViews()
        // Uses the tab 0 range, so the text size is shown on a 0 to 100 scale before any tab has
        // been picked.
        findViewById<VolumeWaterSeekBar>(IdRes.subtitle_setting_seek_bar).max = 100f
        findViewById<VolumeWaterSeekBar>(IdRes.subtitle_setting_seek_bar).setProgress(subtitleTimeRange.textSize.toFloat())
    }

    companion object {
        private val FONT_OPTIONS = listOf(
            FontOption("DEFAULT_BOLD", false),
            FontOption("MONOSPACE", false),
            FontOption("SANS_SERIF", false),
            FontOption("SERIF", false)
        )
        /**
         * Thirty-six hex colours in nine groups of four; both colour tabs show this one list, and
         * a tapped position indexes straight back into it.
         */
        private val COLORS = listOf(
            // Greyscale
            "#000000", "#737373", "#bfbfbf", "#ffffff",
            // Red
            "#c00000", "#e23a3a", "#ee8c80", "#f7ced2",
            // Orange
            "#e14504", "#ff590b", "#ff7800", "#ffdab5",
            // Yellow
            "#ffa114", "#ffd133", "#fff048", "#fff7b4",
            // Green
            "#006938", "#00833f", "#00b551", "#7adfa9",
            // Cyan
            "#005d47", "#007565", "#009483", "#46c3b2",
            // Blue
            "#000b8c", "#3860f5", "#5588f7", "#95b6f9",
            // Purple
            "#5f0fa0", "#9b1ef5", "#ce4df2", "#dc85f5",
            // Brown
            "#412900", "#794c00", "#935c00", "#ae8642"
        )




        // 获取颜色列表
        fun getColorList(): List<String> {
            return COLORS
        }

        fun getFontList(): List<FontOption> {
            return FONT_OPTIONS
        }
    }

    /** 切换时调整各 recyclerView 的状态 */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            // Tab positions are used directly as adapter indices, so the tabs must not outnumber
            // the three adapters.
            selectedTabIndex = it.position
            findViewById<RecyclerView>(IdRes.rv_subtitle_set).adapter =
                adapters!![selectedTabIndex]
            // 初始化相应tab的 SeekBar
            when(selectedTabIndex){
                1->{
                    findViewById<TextView>(IdRes.tv_seek_title).text = context.getString(StringIds.transparent)
                    findViewById<VolumeWaterSeekBar>(IdRes.subtitle_setting_seek_bar).max = 1f
                    // Alpha is shown as it is on a 0 to 1 scale.
                    findViewById<VolumeWaterSeekBar>(IdRes.subtitle_setting_seek_bar).setProgress(subtitleTimeRange.alpha)
                }
                2->{
                    findViewById<TextView>(IdRes.tv_seek_title).text = context.getString(StringIds.thickness)
                    findViewById<VolumeWaterSeekBar>(IdRes.subtitle_setting_seek_bar).max = 10f
                    // Stroke width is shown on a 0 to 10 scale.
                    findViewById<VolumeWaterSeekBar>(IdRes.subtitle_setting_seek_bar).setProgress(subtitleTimeRange.strokerWidth)
                }
                else->{
                    findViewById<TextView>(IdRes.tv_seek_title).text = resources.getString(StringIds.text_size_text)
                    findViewById<VolumeWaterSeekBar>(IdRes.subtitle_setting_seek_bar).max = 100f
                    findViewById<VolumeWaterSeekBar>(IdRes.subtitle_setting_seek_bar).setProgress(subtitleTimeRange.textSize.toFloat())
                }
            }
        }
    }
    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun removeFromParent() {
        super.removeFromParent()
        // The listener is detached and the adapters dropped together, since onTabSelected reads
        // adapters with !! and would throw once they are null.
        findViewById<TabLayout>(IdRes.tab_subtitle).removeOnTabSelectedListener(this)
        adapters?.clear()
        adapters = null
    }


    override fun onContainerReady() {
        val titles = resources.getStringArray(ArrayRes.subtitle_setting)
        setupTabs(titles)                    // 先设置标签
        setupRecyclerViews()                 // 创建并配置适配器
        // Each slider change is reported with the tab index at that moment, e.g. dragging on tab 2
        // sends (2, stroke width).
        findViewById<VolumeWaterSeekBar>(IdRes.subtitle_setting_seek_bar).progressChangingListener = {
            this@SubtitleSettingBottomSheetLayout.progressChange(this@SubtitleSettingBottomSheetLayout.selectedTabIndex,it)
        }
        findViewById<TextView>(IdRes.tv_subtitle_set_complete).setOnClickListener{
            // The sheet is removed first, so completeClick runs after the listener and adapters
            // are gone.
            removeFromParent()
            completeClick()
        }
    }

    override fun getLayoutId() = LayoutRes.layout_bottom_sheet_subtitle_setting

    fun setupRecyclerViews() {
        adapters = mutableListOf(
            SubtitleFontAdapter(FONT_OPTIONS),
            SubtitleColorAdapter(COLORS),
            SubtitleColorAdapter(COLORS)
        )

        // The click handlers read fontChange and colorChange when tapped, not when attached, so
        // callbacks assigned after setup still take effect.
        adapters?.forEachIndexed { index, adapter ->
            when (index) {
                0 -> (adapter as SubtitleFontAdapter).apply {
                    itemClick = {
                        // 第一个适配器及点击回调
                        fontChange(getFontList()[it].name)
                    }
                }
                // Both colour adapters send the same colour strings; only the tab index passed
                // along tells the two tabs apart.
                1, 2 -> (adapter as SubtitleColorAdapter).apply {
                    itemClick = {
                        colorChange(getColorList()[it],selectedTabIndex)
                    }
                }
            }
        }
        // The list scrolls sideways and starts on the adapter of the current tab.
        findViewById<RecyclerView>(IdRes.rv_subtitle_set).apply {
            //     设置当前适配器
            adapter = adapters!![selectedTabIndex]
            //       设置 LayoutManager
            layoutManager = LinearLayoutManager(
                AppContextHolder.getContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        }
    }


    /** 初始化 tabLayout 的 tab 标签*/
    open fun setupTabs(stringArray: Array<String>) {
        styleTabLayout()
        // One tab is added per title, in array order, so title order sets which adapter each tab
        // shows.
        stringArray.forEach { title ->
            findViewById<TabLayout>(IdRes.tab_subtitle).newTab().apply {
                text = title
                findViewById<TabLayout>(IdRes.tab_subtitle).addTab(this)
            }
        }
        // Registering the listener only after all tabs exist keeps the selection of the first
        // added tab from reaching onTabSelected during setup.
        findViewById<TabLayout>(IdRes.tab_subtitle).addOnTabSelectedListener(this)
    }

    /** 初始化 tabLayout指示器 */
    open fun styleTabLayout() {
        // Unselected tabs use colorBottomTextNormal and the selected tab uses white.
        findViewById<TabLayout>(IdRes.tab_subtitle).setTabTextColors(
            resources.getColor(ColorRes.colorBottomTextNormal),
            resources.getColor(ColorRes.colorWhite)
        )
        // The indicator is sized from 40 dp and 8 dp, converted to pixels for the device density.
        findViewById<TabLayout>(IdRes.tab_subtitle).setSelectedTabIndicator(
            TabIndicatorDrawable(
                DensityUtils.dpToPx(
                    AppContextHolder.getContext(), 40f
                ),
                DensityUtils.dpToPx(
                    AppContextHolder.getContext(), 8f
                )
            )
        )
    }

}
