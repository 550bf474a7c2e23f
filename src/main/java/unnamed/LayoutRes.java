/*
 * Gives twenty-eight R.layout resource ids a static constant of the same name; none of them
 * repeats a layout held in LayoutIds.
 */
package unnamed;

/**
 * Each field copies the R.layout entry of the same name.
 */
public final class LayoutRes {
    /**
     * Each value is read from R.layout, so a layout removed from res makes this class fail to
     * compile, and a renamed layout needs its constant renamed too.
     */
    public static final int speed_bottom_layout = R.layout.speed_bottom_layout;
    public static final int video_audio_track_layout = R.layout.video_audio_track_layout;
    public static final int activity_draft_project = R.layout.activity_draft_project;
    public static final int activity_setting = R.layout.activity_setting;
    public static final int activity_water_marker = R.layout.activity_water_marker;
    public static final int template_item = R.layout.template_item;
    public static final int tool_bar = R.layout.tool_bar;
    public static final int bottom_sheet_media_select = R.layout.bottom_sheet_media_select;
    public static final int audio_track_item = R.layout.audio_track_item;
    public static final int filter_item = R.layout.filter_item;
    public static final int genie_fragment_special_effect = R.layout.genie_fragment_special_effect;
    public static final int layout_special_effect_edit = R.layout.layout_special_effect_edit;
    public static final int layout_pop_edit_view = R.layout.layout_pop_edit_view;
    public static final int base_activity = R.layout.base_activity;
    public static final int activity_video_list = R.layout.activity_video_list;
    public static final int layout_bottom_sheet_subtitle_setting = R.layout.layout_bottom_sheet_subtitle_setting;
    public static final int subtitle_font_item = R.layout.subtitle_font_item;
    public static final int subtitle_color_item = R.layout.subtitle_color_item;
    public static final int activity_course = R.layout.activity_course;
    public static final int course_content_item_detail = R.layout.course_content_item_detail;
    public static final int course_segment_item = R.layout.course_segment_item;
    public static final int music_select_activity = R.layout.music_select_activity;
    public static final int page_indicator_item = R.layout.page_indicator_item;
    public static final int activity_gallery_editor = R.layout.activity_gallery_editor;
    public static final int activity_gallery_sort = R.layout.activity_gallery_sort;
    public static final int dialog_gallery = R.layout.dialog_gallery;
    public static final int gallery_folder_item = R.layout.gallery_folder_item;
    public static final int subtitle_item = R.layout.subtitle_item;
}
