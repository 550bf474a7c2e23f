package com.selronex.videoedit.genie.view

import android.content.Context

import com.selronex.daolib.operating.timeRange.SubtitleTimeRange
import com.selronex.videoedit.view.bottomsheet.SubtitleSettingBottomSheetLayout

/**
 * The Genie editor's subtitle style sheet: the base sheet at the given height.
 */
class GenieSubtitleSettingBottomSheetLayout(
    height: Int,
    subtitleTimeRange: SubtitleTimeRange,
    context: Context
) : SubtitleSettingBottomSheetLayout(height, subtitleTimeRange, context)
