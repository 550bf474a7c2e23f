/*
 * Draws two GL_TEXTURE_2D textures blended by a fragment shader that picks a mask for each
 * transition type. Callers set the textures, type and progress, then call draw. The type and
 * progress uniforms are written through the program of CopyFilter, and the uniform locations are
 * cached in the fields. draw swaps in optional quad coordinates for one call and puts the previous
 * ones back afterwards.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import org.jetbrains.annotations.NotNull;

/**
 * Blends the frame of one clip into the next: 0 fades, 1 to 4 wipe from the left, right, bottom
 * and top, 5 opens a circle; progress runs from 0 (first clip) to 1 (next clip).
 */
public final class TransitionFilter extends CopyFilter {
    public final Context context;
    /**
     * Texture ids of the from and to frames. draw binds both as GL_TEXTURE_2D, the first to unit 0
     * and the second to unit 1.
     */
    private int fromTexture;
    private int toTexture;
    /**
     * Each location stays -1 until it is looked up. A lookup that gives -1 again is repeated on
     * the next call.
     */
    private int toLocation = -1;
    private int progressLocation = -1;
    private int typeLocation = -1;

    public TransitionFilter(Context context) {
        this.context = context;
    }

    @NotNull
    @Override
    public String getFragmentShader() {
        // type is a float uniform, so each case tests a band around its integer. A type of 0 or
        // below matches no case and keeps t = progress, a plain fade. A wipe uses step(p.x,
        // progress), which is 1 where p.x <= progress, so at 0.3 the left 30% shows the next clip.
        // For the circle, a corner lies about 0.707 from the centre, below 0.75, so at progress 1
        // the whole frame shows the next clip.
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform sampler2D toTexture;\n"
                + "uniform float progress;\n"
                + "uniform float type;\n"
                + "void main() {\n"
                + "    vec2 p = textureCoordinate;\n"
                + "    float t = progress;\n"
                + "    if (type > 0.5 && type < 1.5) t = step(p.x, progress);\n"
                + "    else if (type > 1.5 && type < 2.5) t = step(1.0 - p.x, progress);\n"
                + "    else if (type > 2.5 && type < 3.5) t = step(p.y, progress);\n"
                + "    else if (type > 3.5 && type < 4.5) t = step(1.0 - p.y, progress);\n"
                + "    else if (type > 4.5) t = step(distance(p, vec2(0.5)), progress * 0.75);\n"
                + "    gl_FragColor = mix(texture2D(inputImageTexture, p), texture2D(toTexture, p), t);\n"
                + "}\n";
    }

    public void setViewSize(int width, int height) {
        onSizeChanged(width, height);
    }

    public void setTransitionType(int type) {
        program.setUniform1f(typeLocation(), type);
    }

    public void setTextures(int fromTexture, int toTexture) {
        this.fromTexture = fromTexture;
        this.toTexture = toTexture;
    }

    public void setProgress(float progress) {
        program.setUniform1f(progressLocation(), progress);
    }

    private int typeLocation() {
        if (typeLocation < 0) typeLocation = program.getUniformLocation("type");
        return typeLocation;
    }

    private int progressLocation() {
        if (progressLocation < 0) progressLocation = program.getUniformLocation("progress");
        return progressLocation;
    }

    /**
     * Draws the blend into framebuffer (-1: the current surface); the coordinate arrays replace
     * the full-screen quad when given.
     */
    public void draw(int framebuffer, float[] vertexCoords, float[] textureCoords) {
        if (framebuffer >= 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        }
        float[] savedVertexCoords = null;
        float[] savedTextureCoords = null;
        // The shared coordinate buffer is copied out before it is overwritten and put back after
        // the draw. A given array longer than the buffer makes put throw.
        if (vertexCoords != null) {
            vertexCoorsBuffer.position(0);
            savedVertexCoords = new float[vertexCoorsBuffer.remaining()];
            vertexCoorsBuffer.get(savedVertexCoords).position(0);
            vertexCoorsBuffer.put(vertexCoords).position(0);
        }
        if (textureCoords != null) {
            textureCoorsBuffer.position(0);
            savedTextureCoords = new float[textureCoorsBuffer.remaining()];
            textureCoorsBuffer.get(savedTextureCoords).position(0);
            textureCoorsBuffer.put(textureCoords).position(0);
        }
        if (toLocation < 0) toLocation = program.getUniformLocation("toTexture");
        prepareCanvas();
        program.use();
        useProgram();
        enableAttributes(null);
        // The from frame goes to unit 0 under the sampler that textureLocation names, and the to
        // frame goes to unit 1 under toTexture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fromTexture);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toTexture);
        GLES20.glUniform1i(toLocation, 1);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Unit 1 is still active here, so this unbinds the to texture; unit 0 is then made active
        // again.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        disableVertexAttribs();
        if (savedVertexCoords != null) {
            vertexCoorsBuffer.put(savedVertexCoords).position(0);
        }
        if (savedTextureCoords != null) {
            textureCoorsBuffer.put(savedTextureCoords).position(0);
        }
        if (framebuffer >= 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }
}
