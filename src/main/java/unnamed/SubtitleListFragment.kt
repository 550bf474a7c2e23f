package unnamed

import android.os.Bundle

/**
 * One page of the subtitle pager, for the subtitle type at its position (title, subtitle, date
 * and place, sticker). It tracks whether its choice has been saved.
 */
class SubtitleListFragment : BaseFragment() {

    private var dirty = false

    override fun getLayoutId(): Int = R.layout.fragment_subtitle_list

    fun refresh() {
        dirty = false
    }

    fun isDirty(): Boolean = dirty

    fun save() {
        dirty = true
    }

    companion object {
        @JvmStatic
        fun newInstance(position: Int): SubtitleListFragment {
            return SubtitleListFragment().apply {
                arguments = Bundle().apply { putInt("type", position) }
            }
        }
    }
}
