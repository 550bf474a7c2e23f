/*
 * Customizes the shared video-trim bottom sheet with its own layout, forwards the clip view's
 * callbacks to the base sheet, and adds four duration presets of which only one is selected at a
 * time. onContainerReady looks every view up by id, so it needs the inflated layout. The preset
 * labels are also data: their text is parsed as a number and multiplied by 1,000,000, both to trim
 * the clip and, in onDataSet, to recognise an existing trim.
 */
package com.selronex.videoedit.genie.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selronex.daolib.operating.Movie
import com.selronex.daolib.operating.VideoTrack
import com.selronex.videoedit.OperatingQueue
import com.selronex.videoedit.R
import com.selronex.videoedit.view.VideoClipLayout
import com.selronex.videoedit.view.bottomsheet.VideoInterceptBottomSheetLayout

class GenieVideoInterceptBottomSheetLayout(
    operatingModule: Movie, index: Int, parentIndex: Int,
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VideoInterceptBottomSheetLayout(operatingModule, index, parentIndex, context, attrs, defStyleAttr) {


    /**
     * The layout inflated for this sheet must contain every id looked up below; a missing one
     * makes findViewById return null and the call on it throw.
     */
    override fun getLayoutId() = R.layout.genie_video_intercept_layout

    override fun onContainerReady() {
        // Scrubbing, seeking and start-trim changes in the clip view go to the base sheet, and
        // seeks carry this sheet's videoIndex.
        findViewById<VideoClipLayout>(R.id.video_clip_layout).transitionYListener = {
            transitionYListener(it)
        }
        findViewById<VideoClipLayout>(R.id.video_clip_layout).seekTo = {
            this@GenieVideoInterceptBottomSheetLayout.seekTo(videoIndex, it)
        }
        findViewById<VideoClipLayout>(R.id.video_clip_layout).startClipChange = {
            updateStartClipDesc(it)
        }
        // Confirm detaches the sheet first, then commits the trimmed range and fires the click
        // callback; unlike close, it leaves operatingModule in OperatingQueue.
        findViewById<ImageView>(R.id.iv_music_complete).setOnClickListener {
            ((parent) as? ViewGroup)?.removeView(this@GenieVideoInterceptBottomSheetLayout)
            applyClipRange()
            applyClick()
        }
        // Each preset deselects the other three and trims to its own label value: a label "3"
        // becomes 3,000,000, and non-numeric text would make toFloat throw NumberFormatException.
        findViewById<TextView>(R.id.tv_quick_select3).setOnClickListener {
            findViewById<TextView>(R.id.tv_quick_select3).isSelected = true
            findViewById<TextView>(R.id.tv_quick_select2).isSelected = false
            findViewById<TextView>(R.id.tv_quick_select1).isSelected = false
            findViewById<TextView>(R.id.tv_original).isSelected = false
            findViewById<VideoClipLayout>(R.id.video_clip_layout).trimClipTo(
                ((it as TextView).text.toString().toFloat() * 1000000).toLong()
            )
        }
        findViewById<TextView>(R.id.tv_quick_select2).setOnClickListener {
            findViewById<TextView>(R.id.tv_quick_select3).isSelected = false
            findViewById<TextView>(R.id.tv_quick_select2).isSelected = true
            findViewById<TextView>(R.id.tv_quick_select1).isSelected = false
            findViewById<TextView>(R.id.tv_original).isSelected = false
            findViewById<VideoClipLayout>(R.id.video_clip_layout).trimClipTo(
                ((it as TextView).text.toString().toFloat() * 1000000).toLong()
            )
        }
        findViewById<TextView>(R.id.tv_quick_select1).setOnClickListener {
            findViewById<TextView>(R.id.tv_quick_select3).isSelected = false
            findViewById<TextView>(R.id.tv_quick_select2).isSelected = false
            findViewById<TextView>(R.id.tv_quick_select1).isSelected = true
            findViewById<TextView>(R.id.tv_original).isSelected = false
            findViewById<VideoClipLayout>(R.id.video_clip_layout).trimClipTo(
                ((it as TextView).text.toString().toFloat() * 1000000).toLong()
            )
        }
        // Original clears all presets and asks the clip view to undo the trim instead of trimming
        // to a fixed length.
        findViewById<TextView>(R.id.tv_original).setOnClickListener {
            findViewById<TextView>(R.id.tv_original).isSelected = true
            findViewById<TextView>(R.id.tv_quick_select3).isSelected = false
            findViewById<TextView>(R.id.tv_quick_select2).isSelected = false
            findViewById<TextView>(R.id.tv_quick_select1).isSelected = false
            findViewById<VideoClipLayout>(R.id.video_clip_layout).resetClip()
        }
        // Cancel drops the pending edit from the shared queue, then detaches the sheet and fires
        // the close callback.
        findViewById<ImageView>(R.id.iv_music_close).setOnClickListener {
            OperatingQueue.shared.removeItem(operatingModule)
            removeFromParent()
            closeClick()
        }
    }

    // 根据片段裁剪后的时长选中对应的快捷按钮，都不匹配时保持选中原始
    override fun onDataSet(data: VideoTrack.VideoTrackItem) {
        findViewById<TextView>(R.id.tv_original).isSelected = true
        // Trimmed length is the full duration minus both trimmed ends and the transition overlap:
        // duration 10,000,000 with start 2,000,000, end 3,000,000 and transition 0 gives
        // 5,000,000, which matches a preset labelled "5".
        val selectDuration =
            data.duration - data.selfRange.endClipTime - data.selfRange.startClipTime - data.selfRange.transitionClipTime
        // The comparison is exact, so a length that differs by one unit from label × 1,000,000
        // selects no preset; presets are checked 1, 2, 3 and the first match wins.
        if (selectDuration == (findViewById<TextView>(R.id.tv_quick_select1).text.toString()
                .toFloat() * 1000000).toLong()
        ) {
            findViewById<TextView>(R.id.tv_quick_select1).isSelected = true
            findViewById<TextView>(R.id.tv_original).isSelected = false
        } else if (selectDuration == (findViewById<TextView>(R.id.tv_quick_select2).text.toString()
                .toFloat() * 1000000).toLong()
        ) {
            findViewById<TextView>(R.id.tv_quick_select2).isSelected = true
            findViewById<TextView>(R.id.tv_original).isSelected = false
        } else if (selectDuration == (findViewById<TextView>(R.id.tv_quick_select3).text.toString()
                .toFloat() * 1000000).toLong()
        ) {
            findViewById<TextView>(R.id.tv_quick_select3).isSelected = true
            findViewById<TextView>(R.id.tv_original).isSelected = false
        }
    }
}
