package unnamed;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * A GL texture. bind(location) binds it to unit 0 for the sampler at location; a location below 0
 * asks the texture to take the drawing instead (see SizedTexture).
 */
public abstract class Texture {
    public static final QuadCoords Companion = new QuadCoords();

    public final int target;
    public int textureId;

    protected Texture(int target) {
        this.target = target;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(target, textureId);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(target, 0);
    }

    public int textureId() {
        return textureId;
    }

    public boolean isExternal() {
        return target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    public void bind(int location) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        if (location >= 0) {
            GLES20.glUniform1i(location, 0);
        }
    }

    public void unbind() {
        GLES20.glBindTexture(target, 0);
    }

    public void release() {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    /**
     * A quad over the whole viewport as a triangle strip, and its texture coordinates.
     */
    public static final class QuadCoords {
        private final float[] vertexCoords = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
        private final float[] textureCoords = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

        public float[] getVertexCoords() {
            return vertexCoords;
        }

        public float[] getBaseTextureCoords() {
            return textureCoords;
        }

        public float[] getTextureCoords() {
            return textureCoords;
        }
    }
}
