package unnamed

import com.selronex.videoedit.ui.fragment.SegmentationFragment

/**
 * The Genie bottom bar's first tab: the clip edit functions of the base bar's first tab, then the
 * canvas ratio at position 5, which the Genie editor answers with its ratio sheet.
 */
class FirstFunctionFragment : SegmentationFragment() {

    override fun initListData() {
        super.initListData()
        listData = listData + SegmentationItem(getString(R.string.proportion), R.mipmap.edit_icon_proportion)
    }
}
