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
    public static final int tv_desc = R.id.tv_desc;
    public static final int tv_duration = R.id.tv_duration;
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
}
