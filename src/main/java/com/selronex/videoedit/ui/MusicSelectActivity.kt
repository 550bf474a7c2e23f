/*
 * Loads the list of music categories from the server while a loading dialog is shown, then builds
 * one MusicNetFragment page per category in a ViewPager and a matching custom tab in the
 * TabLayout. Tabs and pages drive each other: picking a tab moves the pager, and swiping to a page
 * selects its tab, while selectedTabPosition records which title currently has the highlight
 * color. Every page shares one MusicPlayCenter, whose play click callback moves a circle marker to
 * the tab of the page that started playback. Playback is paused when the activity pauses, and the
 * adapter, player and listeners are released on destroy.
 */
package com.selronex.videoedit.ui

import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selronex.commonlib.base.BaseActivity
import com.selronex.videoedit.media.audio.MusicPlayCenter
import com.selronex.videoedit.mvp.m.NetMusicTitles
import com.selronex.videoedit.ui.fragment.MusicNetFragment
import com.selronex.videoedit.view.PageIndicatorItem
import kotlinx.android.synthetic.main.music_select_activity.*
import unnamed.ColorRes
import unnamed.DownloadCallback
import unnamed.ApiClient
import unnamed.LayoutRes
import unnamed.LoadingDialog
import unnamed.Logger2
import unnamed.ResourceIds
import unnamed.StringIds
import unnamed.SubtitlePagerAdapter
import unnamed.TabIndicatorDrawable
import unnamed.UrlUtils

open class MusicSelectActivity : BaseActivity(), TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>,
    ViewPager.OnPageChangeListener {

    val tag = "MusicSelectActivity"
    /**
     * Index of the tab whose title has the highlight color, so onPageSelected can turn that title
     * back to unselectedColor before moving the highlight.
     */
    private var selectedTabPosition = 0
    /**
     * Page whose tab shows the circle marker; -1 means no page has started playback yet.
     */
    private var lastPage = -1
    /**
     * One instance is handed to every page fragment, so all categories share one player.
     */
    val playCenter = MusicPlayCenter()

    /**
     * Open so subclasses can choose the color for every title that is not highlighted.
     */
    open val unselectedColor: Int
        get() = Color.GRAY

    override fun initData(savedInstanceState: Bundle?) {
        loadMusicTypes()
    }

    override fun getLayoutId() = LayoutRes.music_select_activity

    private fun populateTabs(titles: List<NetMusicTitles.DataBean>?) {
        setupTabIndicator()

        tab.tabMode = TabLayout.MODE_SCROLLABLE
        // The first tab gets the highlight color because the pager starts on page 0, and every
        // other tab starts in unselectedColor.
        titles?.forEachIndexed { index, dataBean ->
            tab.newTab().apply {
                setCustomView(PageIndicatorItem(parent!!.context))
                when (index) {
                    0 -> customView.let {
                        (it as PageIndicatorItem).setTitleColor(
                            resources.getColor(
                                if (resources.getBoolean(ResourceIds.isGenieOpen)) ColorRes.colorM12Blue else ColorRes.colorWhite
                            )
                        )
                    }
                    else -> customView.let {
                        (it as PageIndicatorItem).setTitleColor(unselectedColor)
                    }
                }
                customView.let {
                    (it as PageIndicatorItem).setTitle(dataBean.name)
                }
            }.run {
                tab.addTab(this)
            }
        }
        // The listener is added only after all tabs exist, so building the tabs does not move the
        // pager.
        tab.addOnTabSelectedListener(this)
    }

    open fun setupTabIndicator() {
        tab.setTabTextColors(Color.GRAY, Color.WHITE)
        tab.setSelectedTabIndicatorColor(resources.getColor(ColorRes.colorBtRedBg))
        tab.setSelectedTabIndicator(TabIndicatorDrawable())
    }

    private fun applyTitles(titles: List<NetMusicTitles.DataBean>?) {
        // The pager gets its adapter before the tabs and their listener exist, so any tab
        // selection already has pages to switch to.
        setupViewPager(titles)
        populateTabs(titles)
    }

    private fun setupViewPager(titles: List<NetMusicTitles.DataBean>?) {
        music_view_page.addOnPageChangeListener(this)

        music_view_page.adapter = SubtitlePagerAdapter(
            titles?.map { MusicNetFragment.newInstance(it.id, playCenter) }?.toList(),
            supportFragmentManager
        )

        // The limit equals the number of categories, so with 5 categories all 5 fragments stay
        // alive while the user swipes.
        music_view_page.offscreenPageLimit = titles?.size ?: -1
        // Example: if lastPage is 1 and playback starts on page 3, tab 3 shows its circle, tab 1
        // hides it and lastPage becomes 3. Another play on page 3 changes nothing.
        playCenter.playClickListener = {
            val currentPage = music_view_page.currentItem
            when (lastPage) {
                currentPage -> {
                }
                else -> {
                    (tab.getTabAt(currentPage)?.customView as PageIndicatorItem).setCircleVisible(true)
                    if (lastPage != -1) {
                        (tab.getTabAt(lastPage)?.customView as PageIndicatorItem).setCircleVisible(false)
                    }
                }
            }
            lastPage = currentPage
        }
    }

    private fun loadMusicTypes() {
        // The dialog is dismissed on both the error and the success path of the request below.
        val musicDialog = LoadingDialog(this)
        musicDialog.setMessage(getString(StringIds.loading))
        musicDialog.show()
        ApiClient.getInstance().request("findAllMusicType",
            object : DownloadCallback<NetMusicTitles> {
                override fun onError(string: String?) {
                    musicDialog.dismiss()
                    Toast.makeText(this@MusicSelectActivity, getString(StringIds.request_resources_failed), Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(data: NetMusicTitles?) {
                    Logger2.log(tag, "response = $data")
                    // If the response has no list, the pager gets an adapter built from null and
                    // no tabs are added.
                    applyTitles(data?.data)
                    musicDialog.dismiss()
                }
            },
            UrlUtils.getBaseParam(this))
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * A swipe first scrolls the tab strip and recolors titles by hand, then selects the tab, so
     * both widgets show the same position.
     */
    override fun onPageSelected(position: Int) {
        tab.setScrollPosition(position, 0.0f, true)
        (tab.getTabAt(position)?.customView as PageIndicatorItem).setTitleColor(
            resources.getColor(
                if (resources.getBoolean(ResourceIds.isGenieOpen)) ColorRes.colorM12Blue else ColorRes.colorWhite
            )
        )

        tab.getTabAt(selectedTabPosition)?.customView.let {
            (it as PageIndicatorItem).setTitleColor(unselectedColor)
        }
        selectedTabPosition = position
        // Selecting the tab runs onTabUnselected and onTabSelected, which ask the pager for the
        // page it already shows.
        tab.getTabAt(position)?.select()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView.let {
            (it as PageIndicatorItem).setTitleColor(unselectedColor)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab falls back to page 0. The move uses smooth scrolling.
        music_view_page.setCurrentItem(tab?.position ?: 0, true)
        tab?.customView.let {
            (it as PageIndicatorItem).setTitleColor(
                resources.getColor(
                    if (resources.getBoolean(ResourceIds.isGenieOpen)) ColorRes.colorM12Blue else ColorRes.colorWhite
                )
            )
        }
        selectedTabPosition = tab!!.position
    }

    override fun onDestroy() {
        (music_view_page.adapter as? SubtitlePagerAdapter)?.clear()
        playCenter.release()
        music_view_page.removeOnPageChangeListener(this)
        tab.removeOnTabSelectedListener(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Stops the music whenever the screen leaves the foreground.
        playCenter.pause()
    }
}
