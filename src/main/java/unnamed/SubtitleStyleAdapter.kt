package unnamed

import android.content.Context
import com.selronex.videoedit.adapter.SubtitleSelectionAdapter

/**
 * The Genie subtitle style list: the rows of SubtitleSelectionAdapter on the Genie backgrounds.
 */
class SubtitleStyleAdapter(context: Context?, items: List<SubtitleItem>?) : SubtitleSelectionAdapter(items) {

    override val videoItemBg: Int
        get() = DrawableIds.genie_video_item_bg

    override val audioItemBg: Int
        get() = DrawableIds.genie_audio_item_bg
}
