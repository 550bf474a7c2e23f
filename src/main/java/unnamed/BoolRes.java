package unnamed;

/**
 * Each field copies the R entry of the same name.
 */
public final class BoolRes {
    public static final int isGenieOpen = R.bool.isGenieOpen;
}
