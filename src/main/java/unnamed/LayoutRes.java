package unnamed;

/**
 * Each field copies the R.layout entry of the same name.
 */
public final class LayoutRes {
    public static final int speed_bottom_layout = R.layout.speed_bottom_layout;
    public static final int video_audio_track_layout = R.layout.video_audio_track_layout;
}
