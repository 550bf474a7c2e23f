/*
 * Builds the editor's bottom function bar with five pages and routes audio-track events to the
 * music page. initFragments fills fragmentList and adds the pages to R.id.fl_function_container.
 * Every other method reaches the music page as fragmentList[3], so initFragments must have run
 * first. attachTrackLayout runs the parent's binding, then registers the music page as a scroll
 * listener and hands it the track layout.
 */
package com.selronex.videoedit.genie.view

import android.content.Context
import android.util.AttributeSet

import androidx.fragment.app.FragmentActivity

import com.selronex.daolib.operating.AudioTrack
import com.selronex.daolib.operating.Movie
import com.selronex.videoedit.ui.fragment.MozaMusicFragment
import com.selronex.videoedit.view.BottomVideoFunctionLayout
import com.selronex.videoedit.view.trackWidget.VideoAudioTrackLayout

import java.lang.ref.WeakReference

import unnamed.BaseFragment
import unnamed.FifthFunctionFragment
import unnamed.FirstFunctionFragment
import unnamed.FragmentUtils
import unnamed.R
import unnamed.SecondFunctionFragment
import unnamed.SpecialEffectFragment

/**
 * 魔法精灵独有样式的导航栏
 */
class GenieBottomVideoFunctionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BottomVideoFunctionLayout(context, attrs, defStyle) {

    /**
     * 复写父类的方法来初始化自己的内容
     */
    override fun initFragments() {
        // The order of these adds fixes the indices: the music page is index 3, and every method
        // below depends on that.
        val flist = mutableListOf<BaseFragment>()
        flist.add(FirstFunctionFragment())
        flist.add(SecondFunctionFragment())
        flist.add(SpecialEffectFragment())
        //音乐功能
        flist.add(MozaMusicFragment())
        flist.add(FifthFunctionFragment())
        fragmentList = flist

        FragmentUtils.addFragments((context as FragmentActivity).supportFragmentManager, fragmentList , R.id.fl_function_container, 0)
    }




    fun bindMusicFragment(trackGroupLayout: VideoAudioTrackLayout) {
        // The weak reference is read right away, so addScaleChangeListener receives the fragment
        // itself. The safe cast skips the call if index 3 holds some other page.
        val musicFragRef = WeakReference(fragmentList[3] as? MozaMusicFragment)
        musicFragRef.get()?.let { musicFragment ->
            trackGroupLayout.addScaleChangeListener(musicFragment)
        }
    }

    override fun attachTrackLayout(trackGroupLayout: VideoAudioTrackLayout) {
        super.attachTrackLayout(trackGroupLayout)
        bindMusicTrackLayout(trackGroupLayout)
    }

    fun bindMusicTrackLayout(trackGroupLayout: VideoAudioTrackLayout) {
        // fragmentList 的第 4 项是音乐页
        trackGroupLayout.addScrollChangeListener(fragmentList[3] as MozaMusicFragment)
        (fragmentList[3] as MozaMusicFragment).trackLayout = WeakReference(trackGroupLayout).get()
    }

    /**
     * The safe casts here and in applyMovie and updateAudioTrackItem turn the call into a no-op
     * when index 3 is not the music page.
     */
    fun applyAudioTrackItem(trackItem: AudioTrack.AudioTrackItem) {
        (fragmentList[3] as? MozaMusicFragment)?.notifyAudioDataChange(trackItem)
    }

    override fun getLayoutId(): Int {
        return R.layout.genie_layout_bottom_video_function
    }

    fun applyMovie(movie: Movie) {
        (fragmentList[3] as? MozaMusicFragment)?.refreshTrackItems(movie)
    }

    fun updateAudioTrackItem(trackItem: AudioTrack.AudioTrackItem) {
        (fragmentList[3] as? MozaMusicFragment)?.addAudioItem(trackItem)
    }

}
