package unnamed

import androidx.fragment.app.Fragment

/**
 * The Genie bottom bar's fifth tab: the subtitles of the base bar's fifth tab, with the Genie
 * subtitle styles on its pages.
 */
class FifthFunctionFragment : SubtitleTabFragment() {

    override fun createFragment(position: Int): Fragment {
        return SubtitleSelectionFragment.Companion.newInstance(position)
    }
}
