package unnamed;

/**
 * Each field is the R.array entry of the same name.
 */
public final class ArrayRes {
	public static final int draftArr = R.array.draftArr;
    public static final int subtitle_setting = R.array.subtitle_setting;
}
