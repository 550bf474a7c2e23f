package unnamed

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selronex.videoedit.adapter.SubtitleSelectionAdapter
import com.selronex.videoedit.module.SubtitleType
import com.selronex.videoedit.mvp.p.SubtitlePresent

/**
 * One page of the subtitle pager, for the subtitle type at its position (title, subtitle, date
 * and place, sticker): the styles of that type, and for stickers the ones the server offers. It
 * tracks whether its choice has been saved. Subclasses give the layout, the styles and the adapter.
 */
open class BaseSubtitleSelectionFragment : BaseMvpFragment<SubtitlePresent>(), SubtitleView {

    private var dirty = false

    /** Handed to the adapter as this same list, so the server's stickers are added in place. */
    private val items = mutableListOf<SubtitleItem>()

    private lateinit var type: SubtitleType

    override fun getLayoutId(): Int = R.layout.fragment_subtitle_list

    override fun createPresenter() = SubtitlePresent()

    /** The style backgrounds of each page, keyed by subtitle type. */
    open fun getStyleResources(): SparseArray<IntArray> {
        val styles = SparseArray<IntArray>()
        styles.append(0, intArrayOf(DrawableIds.clip_edit_subtitle_textbg_1, DrawableIds.clip_edit_subtitle_textbg_3,
            DrawableIds.clip_edit_subtitle_textbg_4, DrawableIds.clip_edit_subtitle_textbg_5))
        styles.append(1, intArrayOf(DrawableIds.clip_edit_subtitle_elliotbg_1, DrawableIds.clip_edit_subtitle_elliotbg_3,
            DrawableIds.clip_edit_subtitle_elliotbg_2, DrawableIds.clip_edit_subtitle_elliotbg_4))
        styles.append(2, intArrayOf(DrawableIds.location01, DrawableIds.location02))
        // Stickers come from the server.
        styles.append(3, intArrayOf())
        return styles
    }

    open fun createAdapter(list: List<SubtitleItem>): SubtitleSelectionAdapter = SubtitleSelectionAdapter(list)

    open fun clearViews() {
    }

    open fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /** The styles of this page's type, one row each; a tap puts a subtitle of that style on the movie. */
    override fun initView(view: View?) {
        type = SubtitleType.values()[requireArguments().getInt("type")]
        items.clear()
        getStyleResources().get(type.ordinal)?.forEach { icon ->
            items.add(SubtitleItem(type, false).apply { trackIndex = icon })
        }
        (findCachedViewById(R.id.subtitle_recycle_view) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = createAdapter(items)
        }
    }

    override fun initData() {
        if (type == SubtitleType.STICKER) {
            presenter.loadData()
        }
    }

    override fun hideLoading(message: String?) {
    }

    /** The server's items of this page's type join the list, on the main thread. */
    override fun showSubtitleList(data: List<SubtitleItem>?) {
        activity?.runOnUiThread {
            val list = findCachedViewById(R.id.subtitle_recycle_view) as? RecyclerView
            if (list != null) {
                items.addAll(data.orEmpty().filter { it.type == type })
                list.adapter?.notifyDataSetChanged()
            }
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
        @JvmStatic
        fun newInstance(position: Int): BaseSubtitleSelectionFragment {
            return BaseSubtitleSelectionFragment().apply {
                arguments = Bundle().apply { putInt("type", position) }
            }
        }
    }
}
