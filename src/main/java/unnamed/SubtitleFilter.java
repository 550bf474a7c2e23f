package unnamed;

import android.opengl.GLES20;

/**
 * Draws a bitmap texture over the frame inside a rectangle given in pixels from the bottom left,
 * blended by its alpha.
 */
public final class SubtitleFilter extends CopyFilter {
    private int x;
    private int y;
    private int width;
    private int height;

    public void setRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void prepareCanvas() {
        GLES20.glViewport(x, y, width, height);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public float[] textureMatrix() {
        return FLIP_Y;
    }

    @Override
    public void onDraw(Texture inputTexture) {
        super.onDraw(inputTexture);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
