package unnamed;

/**
 * Each field copies the R.mipmap entry of the same name.
 */
public final class ImageIds {
    public static final int clip_edit_adjustvideolength_left = R.mipmap.clip_edit_adjustvideolength_left;
    public static final int clip_edit_adjustvideolength_right = R.mipmap.clip_edit_adjustvideolength_right;
    public static final int clip_editor_music_vol = R.mipmap.clip_editor_music_vol;
    public static final int clip_editor_openoriginalsound_normal = R.mipmap.clip_editor_openoriginalsound_normal;
}
