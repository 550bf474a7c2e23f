package unnamed;

/**
 * Each field copies the R.id entry of the same name.
 */
public final class ItemViewIds {
    public static final int img_delete = R.id.img_delete;
    public static final int img_subtitle_edit = R.id.img_subtitle_edit;
    public static final int tv_desc = R.id.tv_desc;
    public static final int tv_duration = R.id.tv_duration;
}
