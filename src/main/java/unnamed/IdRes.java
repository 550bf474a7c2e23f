package unnamed;

/**
 * Each field copies the R.id entry of the same name.
 */
public final class IdRes {
    public static final int audio_track_layout = R.id.audio_track_layout;
    public static final int img_switch = R.id.img_switch;
    public static final int img_track_add = R.id.img_track_add;
    public static final int tv_set_end = R.id.tv_set_end;
    public static final int tv_set_start = R.id.tv_set_start;
    public static final int video_track_layout = R.id.video_track_layout;
    public static final int draft_tab_layout = R.id.draft_tab_layout;
    public static final int draft_view_pager = R.id.draft_view_pager;
    public static final int img_add_edit = R.id.img_add_edit;
    public static final int img_left = R.id.img_left;
    public static final int img_mid = R.id.img_mid;
    public static final int img_right = R.id.img_right;
    public static final int img_set = R.id.img_set;
    public static final int img_template = R.id.img_template;
    public static final int setting_1 = R.id.setting_1;
    public static final int template_container = R.id.template_container;
    public static final int tv_duration = R.id.tv_duration;
    public static final int tv_right = R.id.tv_right;
    public static final int tv_tag = R.id.tv_tag;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_desc = R.id.tv_desc;
    public static final int img_delete = R.id.img_delete;
    public static final int img_music_edit = R.id.img_music_edit;
    public static final int img_filter_icon = R.id.img_filter_icon;
    public static final int view_bg = R.id.view_bg;
    public static final int tv_filter_desc = R.id.tv_filter_desc;
    public static final int container_item = R.id.container_item;
    public static final int ed_content = R.id.ed_content;
    public static final int tv_apply = R.id.tv_apply;
    public static final int tv_data = R.id.tv_data;
    public static final int tv_location = R.id.tv_location;
    public static final int gridViewVideoList = R.id.gridViewVideoList;
    public static final int tv_next = R.id.tv_next;
    public static final int subtitle_setting_seek_bar = R.id.subtitle_setting_seek_bar;
    public static final int rv_subtitle_set = R.id.rv_subtitle_set;
    public static final int tv_seek_title = R.id.tv_seek_title;
    public static final int tab_subtitle = R.id.tab_subtitle;
    public static final int tv_subtitle_set_complete = R.id.tv_subtitle_set_complete;
    public static final int tv_subtitle_font_set = R.id.tv_subtitle_font_set;
    public static final int tv_subtitle_color_set = R.id.tv_subtitle_color_set;
    public static final int circle_view = R.id.circle_view;
    public static final int course_back = R.id.course_back;
    public static final int image_view = R.id.image_view;
    public static final int page_view = R.id.page_view;
    public static final int segment_view = R.id.segment_view;
    public static final int tip_view = R.id.tip_view;
}
