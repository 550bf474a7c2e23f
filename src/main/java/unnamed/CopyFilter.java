/*
 * Supplies BaseFilter with a pass-through shader pair: the vertex shader keeps each position as
 * given and multiplies the texture coordinate by vMatrix, and the fragment shader samples
 * inputImageTexture at that coordinate. The matrix comes from textureMatrix and is uploaded in
 * useProgram, so a subclass only overrides textureMatrix to change how the texture is sampled.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

/**
 * Draws a 2D texture unchanged.
 */
public class CopyFilter extends BaseFilter {
    public static final String VERTEX_SHADER = "attribute vec4 vPosition;\n"
            + "attribute vec2 vCoord;\n"
            + "uniform mat4 vMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = vPosition;\n"
            + "    textureCoordinate = (vMatrix * vec4(vCoord, 0.0, 1.0)).xy;\n"
            + "}\n";

    /**
     * The matrices are column-major, as GL reads them; in FLIP_Y the second column negates y and
     * the last column adds 1, so the coordinate (0.3, 0.2) samples (0.3, 0.8).
     */
    public static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    /** Turns a bitmap's top-down rows the GL way up. */
    public static final float[] FLIP_Y = {1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};

    @NotNull
    @Override
    public String getVertexShader() {
        return VERTEX_SHADER;
    }

    @NotNull
    @Override
    public String getFragmentShader() {
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                + "}\n";
    }

    /** The texture matrix, the identity unless a subclass sets another. */
    public float[] textureMatrix() {
        return IDENTITY;
    }

    @Override
    public void useProgram() {
        program.setUniformMatrix4f(matrixLocation, textureMatrix());
        super.useProgram();
    }
}
