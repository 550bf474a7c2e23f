/*
 * The music select screen's tab bar and pager, looked up on the Activity afresh on every read.
 */
package kotlinx.android.synthetic.main.music_select_activity

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selronex.videoedit.R

val Activity.tab: TabLayout get() = findViewById(R.id.tab)
val Activity.music_view_page: ViewPager get() = findViewById(R.id.music_view_page)
