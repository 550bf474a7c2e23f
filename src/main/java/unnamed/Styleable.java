package unnamed;

/**
 * Each field copies the R.styleable entry of the same name.
 */
public final class Styleable {
    public static final int[] water_seek_bar = R.styleable.water_seek_bar;
    public static final int water_seek_bar_distance = R.styleable.water_seek_bar_distance;
}
