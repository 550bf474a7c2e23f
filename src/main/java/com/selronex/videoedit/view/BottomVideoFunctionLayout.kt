/*
 * Bottom bar of five function tabs above a shared fragment container. On construction it creates
 * the five fragments and adds them to the hosting activity's fragment manager, then inflates the
 * tab row and selects tab 0. selectFunction marks the tapped tab, shows the matching fragment,
 * turns filter selection on or off and reports the index. Fragments are reached by fixed position
 * (1 filter, 3 music, 4 subtitle), so the order in fragmentList, the click listeners and
 * getBottomMode must stay in step. The context must be a FragmentActivity.
 */
package com.selronex.videoedit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.selronex.daolib.operating.Movie
import com.selronex.daolib.operating.VideoTrack
import com.selronex.videoedit.R
import com.selronex.videoedit.ui.fragment.FilterFragment
import com.selronex.videoedit.ui.fragment.MusicFragment
import com.selronex.videoedit.ui.fragment.SegmentationFragment
import com.selronex.videoedit.view.trackWidget.VideoAudioTrackLayout
import kotlinx.android.synthetic.main.layout_bottom_video_function.view.*
import unnamed.BaseFragment
import unnamed.FragmentUtils
import unnamed.SpecialEffectFragment
import unnamed.SubtitleTabFragment

open class BottomVideoFunctionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Starts at -1 so the first selectFunction(0) from initViews is not skipped by the early
     * return.
     */
    private var selectedIndex = -1
    /**
     * Assigned in initFragments during init. An override must still supply at least five entries,
     * because the movie setter and the other helpers index up to 4.
     */
    lateinit var fragmentList: List<BaseFragment>

    /**
     * Whenever fragment 1 is a FilterFragment, this must be set to a non-null movie whose first
     * track item is a VideoTrackItem. Otherwise the !! or the cast throws.
     */
    var movie: Movie? = null
        set(value) {
            field = value
            val filterFragment = fragmentList[1] as? FilterFragment
            filterFragment?.run {
                setFilterImageUrl((value!!.videoTrack.trackItems[0] as VideoTrack.VideoTrackItem).sourceUrl)
            }

            val musicFragment = fragmentList[3] as? MusicFragment
            musicFragment?.run {
                movie = value
            }
        }
    /**
     * Initialized before the init block runs, so the selection made during construction calls this
     * empty default. Callers assigning a listener later only hear about taps.
     */
    var bottomFunctionItemChange: (Int) -> Unit = {}

    /**
     * initFragments must come first, because initViews ends with selectFunction(0), which reads
     * fragmentList in updateFragments. Both are open, so a subclass override runs before that
     * subclass's own property initializers.
     */
    init {
        initFragments()
        initViews()
    }

    private fun selectFunction(index: Int) {
        // Tapping the tab that is already active does nothing, and the callback is not fired
        // either.
        if (index == selectedIndex) {
            return
        }
        // child 0 is not a tab, so tab i sits at child i + 1
        for (childIndex in 1 until childCount) {
            (getChildAt(childIndex) as LinearLayout).isSelected = false
        }
        (getChildAt(index + 1)).isSelected = true
        // Stored before updateFragments, which reads selectedIndex to pick the fragment to show.
        this.selectedIndex = index
        updateFragments()
        bottomFunctionItemChange(index)
    }

    open fun attachTrackLayout(trackGroupLayout: VideoAudioTrackLayout) {
        bindTrackLayout(trackGroupLayout)
    }

    open fun initFragments() {
        fragmentList = listOf(
            SegmentationFragment(),
            FilterFragment(),
            SpecialEffectFragment(),
            MusicFragment(),
            SubtitleTabFragment()
        )
        FragmentUtils.addFragments(
            (context as FragmentActivity).supportFragmentManager,
            fragmentList,
            R.id.fl_function_container,
            0
        )
    }

    /**
     * Only the filter fragment is registered for track scroll changes. The other fragments get no
     * listener.
     */
    open fun bindTrackLayout(trackLayout: VideoAudioTrackLayout) {
        (fragmentList[1] as? FilterFragment)?.run {
            trackLayout.addScrollChangeListener(this)
        }
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        ll_1.setOnClickListener {
            selectFunction(0)
        }
        ll_2.setOnClickListener {
            selectFunction(1)
        }
        ll_3.setOnClickListener {
            selectFunction(2)
        }
        ll_4.setOnClickListener {
            selectFunction(3)
        }
        ll_5.setOnClickListener {
            selectFunction(4)
        }
        selectFunction(0)
    }

    open fun getLayoutId(): Int = R.layout.layout_bottom_video_function

    fun startMusic() {
        val fg = fragmentList[3] as? MusicFragment
        fg?.refreshAudioTrack()
    }

    private fun updateFragments() {
        FragmentUtils.showFragment(selectedIndex, fragmentList)
        // Filter selection is enabled only while the filter tab is shown. Switching to tab 3, for
        // example, disables it.
        val isStaticStrategy = selectedIndex == 1
        (fragmentList[1] as? FilterFragment)?.setSelectionEnabled(isStaticStrategy)
    }

    fun refreshSubtitle() {
        (fragmentList[4] as? SubtitleTabFragment)?.refreshSubtitleList()
    }

    fun getBottomMode(): BottomFunctionMode {
        // Maps the tab index to a mode. After init the index is always between 0 and 4, so the
        // else branch covers only the initial -1.
        return when (selectedIndex) {
            0 -> BottomFunctionMode.SEGMENTATION
            1 -> BottomFunctionMode.FILTER
            2 -> BottomFunctionMode.SPECIAL_EFFECT
            3 -> BottomFunctionMode.MUSIC
            4 -> BottomFunctionMode.SUBTITLE
            else -> {
                BottomFunctionMode.SEGMENTATION
            }
        }
    }

    companion object {
        var tag = "BottomVideoFunctionLayout"
    }
}
