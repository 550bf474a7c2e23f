/*
 * Pairs an RGBA texture with a framebuffer that has it as colour attachment, so one object serves
 * first as a render target and then as a sampled input. The drawing flag records which kind of
 * bind happened last, so unbind undoes that same binding.
 */
package unnamed;

import android.opengl.GLES20;
import android.util.Size;

/**
 * A 2D texture of a fixed size with its framebuffer: bind(-1) makes it the drawing target, any
 * other location samples it.
 */
public final class SizedTexture extends Texture {
    public final Size size;
    private final int framebuffer;
    private boolean drawing;

    public SizedTexture(Size size) {
        super(GLES20.GL_TEXTURE_2D);
        this.size = size;
        GLES20.glBindTexture(target, textureId);
        // Storage is allocated with null data, so the contents are undefined until something is
        // drawn into them.
        GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, size.getWidth(), size.getHeight(), 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(target, 0);
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, target, textureId, 0);
        // Restores the default framebuffer, so building a texture does not redirect later drawing
        // into it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void bind(int location) {
        // bind and unbind must be paired, because a second bind overwrites the flag that unbind
        // relies on.
        drawing = location < 0;
        if (drawing) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        } else {
            super.bind(location);
        }
    }

    @Override
    public void unbind() {
        if (drawing) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            drawing = false;
        } else {
            super.unbind();
        }
    }

    @Override
    public void release() {
        GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
        super.release();
    }
}
