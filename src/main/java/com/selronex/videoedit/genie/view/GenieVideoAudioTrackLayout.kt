package com.selronex.videoedit.genie.view

import android.content.Context
import android.util.AttributeSet

import com.selronex.videoedit.view.trackWidget.VideoAudioTrackLayout

/**
 * The Genie editor's timeline: the base video and audio tracks.
 */
class GenieVideoAudioTrackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoAudioTrackLayout(context, attrs, defStyleAttr)
