/*
 * Gives eight R.layout resource ids a static constant of the same name.
 */
package unnamed;

/**
 * Each field copies the R.layout entry of the same name.
 */
public final class LayoutIds {
    public static final int fragment_media_material = R.layout.fragment_media_material;
    public static final int genie_item_video_select = R.layout.genie_item_video_select;
    public static final int fragment_filter = R.layout.fragment_filter;
    public static final int subtitle_selection_item = R.layout.subtitle_selection_item;
    public static final int layout_subtitle_detail = R.layout.layout_subtitle_detail;
    public static final int activity_main = R.layout.activity_main;
    /**
     * The spelling layout_popue_frame matches R.layout and must stay as it is for this to compile.
     */
    public static final int layout_popue_frame = R.layout.layout_popue_frame;
    public static final int genie_dialog_progress = R.layout.genie_dialog_progress;
}
