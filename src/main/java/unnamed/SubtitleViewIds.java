package unnamed;

/**
 * Each field copies the R entry of the same name.
 */
public final class SubtitleViewIds {
    public static final int media_list_recycle_view = R.id.media_list_recycle_view;
}
