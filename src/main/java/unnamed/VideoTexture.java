package unnamed;

import android.opengl.GLES11Ext;
import android.util.Size;

/**
 * The external texture a SurfaceTexture fills with decoded video frames, with the frame size.
 */
public final class VideoTexture extends Texture {
    public Size size = new Size(0, 0);

    public VideoTexture() {
        super(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    public void setSize(Size size) {
        this.size = size;
    }
}
