package unnamed;

/**
 * Each field is the R.color entry of the same name.
 */
public final class ColorRes {
	public static final int colorBottomTextNormal = R.color.colorBottomTextNormal;
	public static final int colorWhite = R.color.colorWhite;
}
