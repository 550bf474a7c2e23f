package com.selronex.videoedit.genie.view

import android.content.Context
import android.util.AttributeSet

import com.selronex.videoedit.view.trackWidget.audio.AudioTimeTrackLayout
import com.selronex.videoedit.view.trackWidget.audio.AudioWaveFormView

/**
 * The Genie audio row: the base row, with each waveform laid out over its item's timeline range
 * at every layout pass, so an item moved or trimmed in place is drawn where it now lies.
 */
open class GenieAudioTimeTrackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AudioTimeTrackLayout(context, attrs, defStyle) {

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        for (i in 0 until childCount) {
            val child = getChildAt(i) as? AudioWaveFormView ?: continue
            val range = child.audioTrackItem?.timeLineRange ?: continue
            val start = itemLeft(range)
            child.layout(start, child.top, start + durationToPixels(range.endTime - range.startTime).toInt(), child.bottom)
        }
    }
}
