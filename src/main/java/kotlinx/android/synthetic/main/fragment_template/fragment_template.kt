/*
 * The template tab bar and pager of the fragment's view, found again on each read. Reading either
 * one throws while the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_template

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selronex.videoedit.R

val Fragment.tab_template: TabLayout get() = requireView().findViewById(R.id.tab_template)
val Fragment.vp_template: ViewPager get() = requireView().findViewById(R.id.vp_template)
