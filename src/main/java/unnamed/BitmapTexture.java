/*
 * Uploads a bitmap into a new 2D texture at mip level 0, then unbinds it. A null bitmap leaves the
 * texture with no image. This needs a current GL context on the calling thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A 2D texture holding a bitmap's pixels.
 */
public final class BitmapTexture extends Texture {

    public BitmapTexture(Bitmap bitmap) {
        super(GLES20.GL_TEXTURE_2D);
        if (bitmap != null) {
            GLES20.glBindTexture(target, textureId);
            GLUtils.texImage2D(target, 0, bitmap, 0);
            GLES20.glBindTexture(target, 0);
        }
    }
}
