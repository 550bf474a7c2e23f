package unnamed

import com.selronex.videoedit.ui.fragment.SegmentationFragment

/**
 * The Genie bottom bar's first tab: the clip edit functions of the base bar's first tab.
 */
class FirstFunctionFragment : SegmentationFragment()
