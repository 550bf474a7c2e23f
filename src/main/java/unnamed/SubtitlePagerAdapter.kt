package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

/**
 * One page per fragment of the list, kept in the fragment manager. clear drops the pages.
 */
class SubtitlePagerAdapter(fragments: List<Fragment>?, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager) {
    private val fragments: MutableList<Fragment> = fragments.orEmpty().toMutableList()

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    fun clear() {
        fragments.clear()
        notifyDataSetChanged()
    }
}
