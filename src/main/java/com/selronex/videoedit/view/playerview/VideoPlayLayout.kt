package com.selronex.videoedit.view.playerview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.selronex.daolib.operating.timeRange.FilterTimeRange
import com.selronex.daolib.operating.timeRange.SubtitleTimeRange
import com.selronex.videoedit.module.FrameViewPort
import com.selronex.videoedit.view.PopEditView
import com.selronex.videoedit.view.subtitle.SubtitleLayout
import org.greenrobot.eventbus.EventBus
import unnamed.EventMessage

/**
 * The editor's preview area: the GL preview sized to the movie's frame ratio and centred, with
 * one SubtitleLayout per subtitle range laid over it, in the order of the track's subtitle list.
 */
class VideoPlayLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var glView: GlPlayerView2? = null
    private var frame = FrameViewPort.FRAME9_16
    private var videoPlayClick: () -> Unit = {}
    private val subtitleViews = ArrayList<SubtitleLayout>()

    /**
     * Creates the GL preview. ExoPlayer's output reaches it through the Surfaces it hands out
     * (isUseExo); the other preview view, GlPlayerView, draws nothing, so both cases use this one.
     */
    fun setupGlView(isUseExo: Boolean) {
        val view = GlPlayerView2(context)
        view.setOnClickListener { videoPlayClick() }
        addView(view, 0, LayoutParams(0, 0, Gravity.CENTER))
        glView = view
        applyFrame()
    }

    fun getGlView(): View? = glView

    fun setVideoPlayClick(click: () -> Unit) {
        videoPlayClick = click
    }

    fun setFrame(frameViewPort: FrameViewPort) {
        frame = frameViewPort
        applyFrame()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        post { applyFrame() }
    }

    /** The largest rectangle of the frame's ratio (from its name, e.g. FRAME16_9) that fits. */
    private fun applyFrame() {
        val view = glView ?: return
        if (width == 0 || height == 0) {
            return
        }
        val ratio = frame.name.removePrefix("FRAME").split("_")
        val aspect = ratio[0].toFloat() / ratio[1].toFloat()
        var w = width
        var h = (w / aspect).toInt()
        if (h > height) {
            h = height
            w = (h * aspect).toInt()
        }
        view.layoutParams = LayoutParams(w, h, Gravity.CENTER)
        subtitleViews.forEach { placeSubtitle(it) }
    }

    /** The range's position is the top-left corner as fractions of the picture. */
    private fun placeSubtitle(subtitleView: SubtitleLayout) {
        val range = subtitleView.subtitleTimeRange ?: return
        val lp = glView?.layoutParams ?: return
        subtitleView.translationX = (width - lp.width) / 2 + range.position.x * lp.width
        subtitleView.translationY = (height - lp.height) / 2 + range.position.y * lp.height
    }

    /** A colour filter or an effect now in the movie: its GL filter is made on the GL thread. */
    fun addFilter(filterTimeRange: FilterTimeRange) {
        glView?.applyFilterTimeRange(filterTimeRange)
    }

    /** The filter chain draws the ranges the track holds, so a dropped range goes with a redraw. */
    fun removeFilter(filterTimeRange: FilterTimeRange) {
        glView?.requestRender()
    }

    fun addSubtitleView(range: SubtitleTimeRange) {
        val subtitleView = SubtitleLayout(context)
        subtitleView.bindSubtitle(range)
        // The edit button opens the text editor on the range; the apply button ends the edit.
        subtitleView.editClickListener = { _, code ->
            if (code == 1) {
                PopEditView(context).apply {
                    setTextEditedListener { text, mode -> subtitleView.updateText(text, mode) }
                    bindRange(range)
                }
            } else {
                EventBus.getDefault().post(EventMessage(23))
            }
        }
        addView(subtitleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        subtitleViews.add(subtitleView)
        placeSubtitle(subtitleView)
    }

    /** Refused while the last subtitle is still being edited. */
    fun addSubtitle(range: SubtitleTimeRange): Boolean {
        val last = subtitleViews.lastOrNull()
        if (last != null && last.subtitleTimeRange?.isApplyed == false) {
            return false
        }
        addSubtitleView(range)
        return true
    }

    fun selectSubtitle(index: Int) {
        subtitleViews.forEachIndexed { i, subtitleView ->
            if (i == index) subtitleView.showEditButtons() else subtitleView.hideEditButtons()
        }
    }

    fun finishSubtitleEdit() {
        subtitleViews.forEach { it.hideEditButtons() }
    }

    fun removeSubtitle(index: Int) {
        removeView(subtitleViews.removeAt(index))
    }

    fun changeSubtitleSize(size: Float, index: Int) {
        subtitleViews[index].setTextSize2(size)
    }

    fun changeSubtitleSpacing(strokeWidth: Float, index: Int) {
        subtitleViews[index].setStrokeWidth(strokeWidth)
    }

    fun changeSubtitleTransparency(alpha: Float, index: Int) {
        subtitleViews[index].setTextAlpha(alpha)
    }

    fun changeSubtitleFont(typeface: String, index: Int) {
        subtitleViews[index].setTypeface(typeface)
    }

    fun changeSubtitleTextColor(color: String, index: Int) {
        subtitleViews[index].setTextColor(color)
    }

    fun changeSubtitleBackgroundColor(color: String, index: Int) {
        subtitleViews[index].setStrokeColor(color)
    }

    /** Renders each subtitle into the watermark bitmaps that export burns into the frames. */
    fun bindSubtitleTimeRanges(ranges: List<SubtitleTimeRange>) {
        ranges.forEachIndexed { index, range ->
            if (index < subtitleViews.size) {
                subtitleViews[index].buildWaterMarkers(range)
            }
        }
    }

    /** The GL renderer is torn down when the preview's surface goes. */
    fun release() {
        glView?.setRelease(true)
    }
}
