package unnamed

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selronex.videoedit.adapter.SubtitleSelectionAdapter
import com.selronex.videoedit.module.SubtitleType

/**
 * One page of the subtitle pager, for the subtitle type at its position (title, subtitle, date
 * and place, sticker). It tracks whether its choice has been saved.
 */
class SubtitleListFragment : BaseFragment() {

    private var dirty = false

    override fun getLayoutId(): Int = R.layout.fragment_subtitle_list

    /** The styles of this page's type, one row each; a tap puts a subtitle of that style on the movie. */
    override fun init(savedInstanceState: Bundle?) {
        val type = SubtitleType.values()[requireArguments().getInt("type")]
        val items = STYLES.getOrElse(type.ordinal) { intArrayOf() }.map { icon ->
            SubtitleItem(type, false).apply { trackIndex = icon }
        }
        (requireView() as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = SubtitleSelectionAdapter(items)
        }
    }

    fun refresh() {
        dirty = false
    }

    fun isDirty(): Boolean = dirty

    fun save() {
        dirty = true
    }

    companion object {
        // Title, subtitle and date-and-place styles; stickers come from the server.
        private val STYLES = listOf(
            intArrayOf(DrawableIds.clip_edit_subtitle_textbg_1, DrawableIds.clip_edit_subtitle_textbg_3,
                DrawableIds.clip_edit_subtitle_textbg_4, DrawableIds.clip_edit_subtitle_textbg_5),
            intArrayOf(DrawableIds.clip_edit_subtitle_elliotbg_1, DrawableIds.clip_edit_subtitle_elliotbg_3,
                DrawableIds.clip_edit_subtitle_elliotbg_2, DrawableIds.clip_edit_subtitle_elliotbg_4),
            intArrayOf(DrawableIds.location01, DrawableIds.location02)
        )

        @JvmStatic
        fun newInstance(position: Int): SubtitleListFragment {
            return SubtitleListFragment().apply {
                arguments = Bundle().apply { putInt("type", position) }
            }
        }
    }
}
