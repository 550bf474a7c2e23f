/*
 * Hosts a subtitle editor whose ViewSwitcher flips between a list of tab labels and a ViewPager of
 * per-tab fragments tied to a TabLayout. onActivityCreated labels the list entries and tabs from
 * one string array, builds the pager, styles the tabs and wires the list. Tapping a list entry
 * hides the list and jumps the pager to that page, and the image button brings the list back.
 * currentPage tracks the selected page so the page being left can be saved and refreshSubtitleList
 * can refresh the current one along with the details list.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selronex.daolib.operating.Movie
import com.selronex.videoedit.OperatingQueue
import org.greenrobot.eventbus.EventBus

open class SubtitleTabFragment : BaseFragment(), ViewPager.OnPageChangeListener {

    var currentPage = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_subtitle
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val titles = resources.getStringArray(R.array.subtitle_tab)
        // Children of ll_tab are labelled by index from titles, so the array needs at least as
        // many items as ll_tab has children, and each child must be a TextView.
        val tabCount = requireView().findViewById<LinearLayout>(R.id.ll_tab).childCount
        for (i in 0 until tabCount) {
            val tab = requireView().findViewById<LinearLayout>(R.id.ll_tab).getChildAt(i) as TextView
            tab.text = titles[i]
        }
        setupViewPager(titles)
        styleTabLayout()
        setupTabsAndList()
        requireView().findViewById<ViewSwitcher>(R.id.view_switch)
            .setInAnimation(context, R.anim.slide_in)
        requireView().findViewById<ViewSwitcher>(R.id.view_switch)
            .setOutAnimation(context, R.anim.slide_out)
        requireView().findViewById<ImageView>(R.id.img_show_list).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_tab).visibility = View.VISIBLE
            requireView().findViewById<ViewSwitcher>(R.id.view_switch).showNext()
        }
        requireView().findViewById<TabLayout>(R.id.subtitle_tab_layout)
            .setupWithViewPager(requireView().findViewById(R.id.subtitle_view_pager))
        titles.forEachIndexed { index, title ->
            requireView().findViewById<TabLayout>(R.id.subtitle_tab_layout).getTabAt(index)?.text =
                title
        }
    }


    /**
     * Positions follow the order of the titles, e.g. ll_tv_immediate opens page 2; showPrevious
     * undoes the showNext done by the img_show_list click.
     */
    fun hideTabListAndShowPage(position: Int) {
        requireView().findViewById<LinearLayout>(R.id.ll_tab).visibility = View.GONE
        requireView().findViewById<ViewSwitcher>(R.id.view_switch).showPrevious()
        requireView().findViewById<ViewPager>(R.id.subtitle_view_pager)
            .setCurrentItem(position, true)
    }


    open fun styleTabLayout() {
        requireView().findViewById<TabLayout>(R.id.subtitle_tab_layout)
            .setTabTextColors(
                resources.getColor(R.color.colorBottomTextNormal),
                resources.getColor(R.color.colorWhite)
            )
        // The indicator drawable is built from 40dp and 3dp converted to pixels for the device
        // density.
        val indicatorBackground = TabIndicatorDrawable(
            DensityUtils.dp2px(AppContextHolder.getContext(), 40f),
            DensityUtils.dp2px(AppContextHolder.getContext(), 3f)
        )
        requireView().findViewById<TabLayout>(R.id.subtitle_tab_layout)
            .setSelectedTabIndicator(indicatorBackground)
    }

    fun setupTabsAndList() {
        requireView().findViewById<TextView>(R.id.ll_tv_title).setOnClickListener {
            hideTabListAndShowPage(0)
        }
        requireView().findViewById<TextView>(R.id.ll_tv_subtitle).setOnClickListener {
            hideTabListAndShowPage(1)
        }
        requireView().findViewById<TextView>(R.id.ll_tv_immediate).setOnClickListener {
            hideTabListAndShowPage(2)
        }
        requireView().findViewById<TextView>(R.id.ll_tv_stick).setOnClickListener {
            hideTabListAndShowPage(3)
        }
        // The details list reads subtitle time ranges from whatever OperatingQueue's take()
        // returns, cast to Movie, so any other object there throws.
        requireView().findViewById<RecyclerView>(R.id.subtitle_details_recycle_view).adapter =
            SubtitleDetailAdapter(
                (OperatingQueue.getInstance().take() as Movie)
                    .videoTrack.subtitleTimeRanges
            )
        requireView().findViewById<RecyclerView>(R.id.subtitle_details_recycle_view).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    fun setupViewPager(titles: Array<String>?) {
        // One page is created per title, by index, through createFragment, which subclasses can
        // override; a null titles array leaves fragments null.
        fragments = titles?.mapIndexed { index, _ -> createFragment(index) }?.toList()

        requireView().findViewById<ViewPager>(R.id.subtitle_view_pager).adapter =
            SubtitlePagerAdapter(fragments, fragmentManager = activity!!.supportFragmentManager)
        // With a limit of 4, pages up to four positions away stay alive, so with the four list
        // entries every page keeps its state while switching.
        requireView().findViewById<ViewPager>(R.id.subtitle_view_pager).offscreenPageLimit = 4
        requireView().findViewById<ViewPager>(R.id.subtitle_view_pager).addOnPageChangeListener(this)
    }


    /**
     * Holds the pages in tab order; currentPage indexes into it, and it stays null until
     * setupViewPager runs.
     */
    var fragments: List<Fragment>? = null

    open fun createFragment(position: Int): Fragment {
        return BaseSubtitleSelectionFragment.newInstance(position)
    }

    /**
     * Only the current page is refreshed, and only when it is a BaseSubtitleSelectionFragment; the
     * details adapter then reloads from the queue.
     */
    fun refreshSubtitleList() {
        (fragments?.get(currentPage) as? BaseSubtitleSelectionFragment)?.refresh()
        (requireView().findViewById<RecyclerView>(R.id.subtitle_details_recycle_view).adapter as SubtitleDetailAdapter).reloadFromQueue()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // The page being left saves itself and posts event 23 before the switch
        (fragments?.get(currentPage) as? BaseSubtitleSelectionFragment)?.let {
            if (it.isDirty() == false) {
                it.save()
                EventBus.getDefault().post(EventMessage(23))
            }
        }
        // Updated after the save so the check above sees the page being left, not the new one.
        currentPage = position
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
