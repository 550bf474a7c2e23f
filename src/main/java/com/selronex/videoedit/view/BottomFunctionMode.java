/*
 * Lists the five function modes a caller can choose between, with no behavior attached.
 */
package com.selronex.videoedit.view;

public enum BottomFunctionMode {
    SEGMENTATION, SPECIAL_EFFECT, FILTER, MUSIC, SUBTITLE,
}
