package unnamed;

/**
 * Each field copies the R entry of the same name (these pictures are mipmaps).
 */
public final class DrawableRes {
    public static final int clip_photoalbum_complete = R.mipmap.clip_photoalbum_complete;
    public static final int genie_clip_photoalbum_complete = R.mipmap.genie_clip_photoalbum_complete;
}
