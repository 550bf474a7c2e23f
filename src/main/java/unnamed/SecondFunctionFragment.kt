package unnamed

import com.selronex.videoedit.ui.fragment.FilterFragment

/**
 * The Genie bottom bar's second tab: the filters and adjustments of the base bar's second tab.
 */
class SecondFunctionFragment : FilterFragment()
