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
}
