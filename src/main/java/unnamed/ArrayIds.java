package unnamed;

/**
 * Each field copies the R.array entry of the same name.
 */
public final class ArrayIds {
    public static final int filter_list = R.array.filter_list;
    public static final int filter_set_list = R.array.filter_set_list;
    public static final int week = R.array.week;
}
