/*
 * View ids of one screen's layout as constants: a media list, containers, tool bar, preview areas,
 * a time text, a cancel group and a row of frame-shape choices. Each value is read from R.id when
 * the class initialises.
 */
package unnamed;

/**
 * Each field copies the R entry of the same name.
 */
public final class SubtitleViewIds {
    public static final int media_list_recycle_view = R.id.media_list_recycle_view;
    public static final int main_container = R.id.main_container;
    public static final int tool_bar = R.id.tool_bar;
    public static final int ll_preview_container = R.id.ll_preview_container;
    /**
     * ll_preview_container and gl_preview_container are distinct ids, so a lookup must name the
     * one it means.
     */
    public static final int gl_preview_container = R.id.gl_preview_container;
    public static final int tv_time_desc = R.id.tv_time_desc;
    /**
     * The cancel group is two images and one text, each looked up on its own.
     */
    public static final int img_cancel_left = R.id.img_cancel_left;
    public static final int img_cancel_right = R.id.img_cancel_right;
    public static final int tv_cancel_desc = R.id.tv_cancel_desc;
    public static final int img_frame = R.id.img_frame;
    public static final int img_full_screen = R.id.img_full_screen;
    public static final int video_audio_layout = R.id.video_audio_layout;
    public static final int bottom_function_layout = R.id.bottom_function_layout;
    /**
     * From here on each ll_ container has an img_ icon with the same suffix; ll_full is the only
     * one without an img_ partner in this class.
     */
    public static final int ll_full = R.id.ll_full;
    public static final int ll_9b16 = R.id.ll_9b16;
    public static final int img_9b16 = R.id.img_9b16;
    public static final int ll_16b9 = R.id.ll_16b9;
    public static final int img_16b9 = R.id.img_16b9;
    public static final int ll_1b1 = R.id.ll_1b1;
    public static final int img_1b1 = R.id.img_1b1;
    public static final int ll_3b4 = R.id.ll_3b4;
    public static final int img_3b4 = R.id.img_3b4;
    public static final int ll_4b3 = R.id.ll_4b3;
    public static final int img_4b3 = R.id.img_4b3;
    public static final int ll_21b9 = R.id.ll_21b9;
    public static final int img_21b9 = R.id.img_21b9;
    public static final int ll_9b21 = R.id.ll_9b21;
    public static final int img_9b21 = R.id.img_9b21;
}
