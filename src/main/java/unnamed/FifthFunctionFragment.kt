package unnamed

/**
 * The Genie bottom bar's fifth tab: the subtitles of the base bar's fifth tab.
 */
class FifthFunctionFragment : SubtitleTabFragment()
