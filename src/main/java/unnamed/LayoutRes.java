package unnamed;

/**
 * Each field copies the R entry of the same name.
 */
public final class LayoutRes {
    public static final int bottom_sheet_media_select = R.layout.bottom_sheet_media_select;
}
