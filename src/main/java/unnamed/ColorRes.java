/*
 * Holds colour resource ids, not colours: each value is an int id from R.color and must be
 * resolved through Resources.getColor or ContextCompat.getColor before it is painted. Because the
 * fields are static final copies, code can name a colour here without touching R, and a renamed or
 * removed R.color entry stops this class from compiling.
 */
package unnamed;

/**
 * Each field copies the R.color entry of the same name.
 */
public final class ColorRes {
    public static final int colorAudioLineOrange = R.color.colorAudioLineOrange;
    public static final int colorBottomTextNormal = R.color.colorBottomTextNormal;
    public static final int colorBtRedBg = R.color.colorBtRedBg;
    public static final int colorFilterBgPurple = R.color.colorFilterBgPurple;
    public static final int colorFilterLogoPurple = R.color.colorFilterLogoPurple;
    public static final int colorM12Blue = R.color.colorM12Blue;
    public static final int colorSeekBarNormal = R.color.colorSeekBarNormal;
    public static final int colorSubtitleBgBlue = R.color.colorSubtitleBgBlue;
    public static final int colorSubtitleLogoBlue = R.color.colorSubtitleLogoBlue;
    public static final int colorWhite = R.color.colorWhite;
    public static final int colorSubtitleText = R.color.colorSubtitleText;
    public static final int colorAppBg = R.color.colorAppBg;
    public static final int colorSubtitleText10 = R.color.colorSubtitleText10;
    public static final int colorM12BottomBg = R.color.colorM12BottomBg;
    public static final int colorGenieGray = R.color.colorGenieGray;
}
