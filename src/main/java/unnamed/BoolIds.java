package unnamed;

/**
 * Each field copies the R.bool entry of the same name.
 */
public final class BoolIds {
    public static final int isGenieOpen = R.bool.isGenieOpen;
    public static final int isUseExo = R.bool.isUseExo;
}
