/*
 * Builds a tabbed pager of template categories. init launches a coroutine on Dispatchers2.main(),
 * and loadData builds the category list on Dispatchers2.background() from two parallel arrays. One
 * TemplateTypeItemFragment is then created per category and given to the pager adapter, and the
 * tab layout is styled, linked to the pager and labelled. Labels are set only after linking,
 * because linking rebuilds the tabs from the adapter and would replace titles set earlier.
 */
package com.selronex.videoedit.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selronex.videoedit.R
import kotlin.coroutines.CoroutineContext
import kotlinx.android.synthetic.main.fragment_template.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppContextHolder
import unnamed.BaseFragment
import unnamed.DensityUtils
import unnamed.Dispatchers2
import unnamed.SubtitlePagerAdapter
import unnamed.TabIndicatorDrawable
import unnamed.TemplateTypeList

class TemplateFragment : BaseFragment(), CoroutineScope {
    /**
     * typeIds and titles are parallel arrays: entry i of each forms one category, so id 7 pairs
     * with the second title. loadData indexes titles by the position in typeIds, so titles must be
     * at least as long as typeIds.
     */
    private val typeIds = intArrayOf(18, 7, 2, 23)
    private val titles = arrayOf("日常", "电子相册", "旅行", "其他")
    override val coroutineContext: CoroutineContext
        get() = Dispatchers2.main()

    override fun init(bundle: Bundle?) {
        launch {
            val loadData = loadData()
            val fragmentList = loadData.data.map {
                TemplateTypeItemFragment.createFragment(it.id)
            }.toMutableList()
            setupViewPager(fragmentList)
            styleTabLayout()
            tab_template.setupWithViewPager(vp_template)
            // Tabs are labelled here because setupWithViewPager on the line above recreates every
            // tab from the adapter.
            loadData.data.forEachIndexed { index, item ->
                tab_template.getTabAt(index)?.text = item.title
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_template

    private fun styleTabLayout() {
        tab_template.setTabTextColors(
            resources.getColor(R.color.colorBottomTextNormal),
            resources.getColor(R.color.colorWhite)
        )
        tab_template.setSelectedTabIndicator(
            TabIndicatorDrawable(
                DensityUtils.dp2px(
                    AppContextHolder.getContext(),
                    40.toFloat()
                ), DensityUtils.dp2px(AppContextHolder.getContext(), 18.toFloat())
            )
        )
    }

    private fun setupViewPager(fragmentList: List<Fragment>) {
        // childFragmentManager throws if the fragment is detached by the time loading finishes.
        vp_template.adapter = SubtitlePagerAdapter(fragmentList, childFragmentManager)
    }

    /**
     * withContext runs the list building on the background dispatcher and suspends init's
     * coroutine until the finished list is returned.
     */
    private suspend fun loadData(): TemplateTypeList = withContext(Dispatchers2.background()) {
        val templateTypeList = TemplateTypeList().also {
            it.data = mutableListOf()
        }
        typeIds.forEachIndexed { index, id ->
            val temp = TemplateTypeList.Item()
            temp.id = id
            temp.title = titles[index]
            templateTypeList.data.add(temp)
        }
        templateTypeList
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
