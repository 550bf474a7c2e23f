/*
 * Gives each of ten R.mipmap resource ids a static constant of the same name, so callers can reach
 * these icons through this class.
 */
package unnamed;

/**
 * Each field copies the R.mipmap entry of the same name.
 */
public final class ImageIds {
    /**
     * Each value is read from R.mipmap, so a resource removed from res makes this class fail to
     * compile.
     */
    public static final int clip_edit_adjustvideolength_left = R.mipmap.clip_edit_adjustvideolength_left;
    public static final int clip_edit_adjustvideolength_right = R.mipmap.clip_edit_adjustvideolength_right;
    public static final int clip_editor_music_vol = R.mipmap.clip_editor_music_vol;
    public static final int clip_editor_openoriginalsound_normal = R.mipmap.clip_editor_openoriginalsound_normal;
    public static final int clip_filter_adjust_brightness = R.mipmap.clip_filter_adjust_brightness;
    /**
     * The doubled prefix in this name and the next four matches the R.mipmap entries exactly;
     * renaming one side alone breaks compilation.
     */
    public static final int clip_filter_adjust_clip_filter_adjust_contrast = R.mipmap.clip_filter_adjust_clip_filter_adjust_contrast;
    public static final int clip_filter_adjust_clip_filter_adjust_saturability = R.mipmap.clip_filter_adjust_clip_filter_adjust_saturability;
    public static final int clip_filter_adjust_clip_filter_adjust_colortemperature = R.mipmap.clip_filter_adjust_clip_filter_adjust_colortemperature;
    public static final int clip_filter_adjust_clip_filter_adjust_acutance = R.mipmap.clip_filter_adjust_clip_filter_adjust_acutance;
    public static final int clip_filter_adjust_clip_filter_adjust_vignetting = R.mipmap.clip_filter_adjust_clip_filter_adjust_vignetting;
}
