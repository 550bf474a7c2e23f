package unnamed;

/**
 * Animation ids used by the activity transitions; each field is the R.anim entry of the same name.
 */
public final class RAnim {
	public static final int activity_open = R.anim.activity_open;
	public static final int activity_close_scale = R.anim.activity_close_scale;
}
