/*
 * Constant table with no logic of its own, fixed when the class initialises; the array and the
 * indexes only make sense used together.
 */
package unnamed;

/**
 * The tool_bar_lay_out attributes of ToolBarLayout; each field is the R.styleable entry of the
 * same name.
 */
public final class RStyleable {
	/**
	 * The array to pass to obtainStyledAttributes; the int fields below are indexes into the
	 * resulting TypedArray, not attribute ids.
	 */
	public static final int[] tool_bar_lay_out = R.styleable.tool_bar_lay_out;
	/**
	 * Each index reads the attribute of the same suffix, and only against a TypedArray built from
	 * the array above.
	 */
	public static final int tool_bar_lay_out_is_show_title = R.styleable.tool_bar_lay_out_is_show_title;
	public static final int tool_bar_lay_out_left_img = R.styleable.tool_bar_lay_out_left_img;
	public static final int tool_bar_lay_out_mid_img = R.styleable.tool_bar_lay_out_mid_img;
	public static final int tool_bar_lay_out_right_img = R.styleable.tool_bar_lay_out_right_img;
	public static final int tool_bar_lay_out_right_title = R.styleable.tool_bar_lay_out_right_title;
	public static final int tool_bar_lay_out_right_title_color = R.styleable.tool_bar_lay_out_right_title_color;
	public static final int tool_bar_lay_out_title_color = R.styleable.tool_bar_lay_out_title_color;
	public static final int tool_bar_lay_out_title_size = R.styleable.tool_bar_lay_out_title_size;
	public static final int tool_bar_lay_out_tool_bar_bg = R.styleable.tool_bar_lay_out_tool_bar_bg;
	public static final int tool_bar_lay_out_tool_bar_title = R.styleable.tool_bar_lay_out_tool_bar_title;
}
