package unnamed;

/**
 * Each field copies the R entry of the same name.
 */
public final class LayoutIds {
    public static final int fragment_media_material = R.layout.fragment_media_material;
    public static final int genie_item_video_select = R.layout.genie_item_video_select;
}
