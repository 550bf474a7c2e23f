package unnamed;

/**
 * Each field copies the R.style entry of the same name.
 */
public final class StyleRes {
    public static final int dialog_fullscreen = R.style.dialog_fullscreen;
}
