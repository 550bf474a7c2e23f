/*
 * Draws one input texture as a quad, sampling either an external OES texture through a settable
 * transform matrix or a 2D texture flipped vertically, and shifts brightness, contrast and
 * saturation in the fragment shader. onInit looks up the extra uniforms. Each onDraw decides
 * between image and video from the texture, uploads the adjustment and draws. textureMatrix
 * reports the choice made by the most recent onDraw.
 */
package unnamed;

import android.opengl.GLES20;

import com.selronex.daolib.operating.FilterAdjustmentParameter;

import org.jetbrains.annotations.NotNull;

/**
 * The first step of a frame: draws either a video frame (external texture, with the
 * SurfaceTexture's matrix) or an image (2D texture), applying brightness, contrast and saturation.
 */
public class ImageSwitchFilter extends CopyFilter {
    /**
     * Identity 4x4 until setMatrix replaces it; setMatrix keeps the caller's array itself rather
     * than a copy.
     */
    private float[] matrix = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private FilterAdjustmentParameter adjustment;
    /**
     * All three stay -1 until onInit, and GL ignores uniform calls made at location -1.
     */
    private int imageLocation = -1;
    private int isImageLocation = -1;
    private int adjustLocation = -1;
    private boolean image;

    @NotNull
    @Override
    public String getFragmentShader() {
        // Worked example: with adjust (0.1, 0.5, -1.0), a channel of 0.6 becomes
        // (0.6-0.5)*1.5+0.5+0.1 = 0.75, and saturation factor 1+(-1) = 0 mixes fully to grey; all
        // zeros leave the colour as it was.
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform samplerExternalOES inputImageTexture;\n"
                + "uniform sampler2D imageTexture;\n"
                + "uniform float isImage;\n"
                + "uniform vec3 adjust;\n"
                + "void main() {\n"
                + "    vec4 c = isImage > 0.5 ? texture2D(imageTexture, textureCoordinate)\n"
                + "                           : texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec3 rgb = (c.rgb - 0.5) * (1.0 + adjust.y) + 0.5 + adjust.x;\n"
                + "    float grey = dot(rgb, vec3(0.299, 0.587, 0.114));\n"
                + "    gl_FragColor = vec4(mix(vec3(grey), rgb, 1.0 + adjust.z), c.a);\n"
                + "}\n";
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public void setAdjustment(FilterAdjustmentParameter adjustment) {
        this.adjustment = adjustment;
    }

    @Override
    public float[] textureMatrix() {
        return image ? FLIP_Y : matrix;
    }

    @Override
    public void onInit() {
        imageLocation = program.getUniformLocation("imageTexture");
        isImageLocation = program.getUniformLocation("isImage");
        adjustLocation = program.getUniformLocation("adjust");
    }

    @Override
    public void onDraw(@NotNull Texture inputTexture) {
        // Any texture that is not external counts as an image, and textureMatrix then returns
        // FLIP_Y instead of matrix.
        image = !inputTexture.isExternal();
        FilterAdjustmentParameter a = adjustment;
        program.setUniform1f(isImageLocation, image ? 1f : 0f);
        // A null adjustment uploads zeros, which the shader treats as no change.
        program.setUniform3fv(adjustLocation, a == null ? new float[3]
                : new float[]{a.brightness, a.contrast, a.saturation});
        program.use();
        useProgram();
        enableAttributes(inputTexture);
        // The texture sits on unit 0; the sampler of the other kind points at unit 1.
        inputTexture.bind(-1);
        GLES20.glUniform1i(textureLocation, image ? 1 : 0);
        GLES20.glUniform1i(imageLocation, image ? 0 : 1);
        // Four vertices in a triangle strip make two triangles, one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        inputTexture.unbind();
    }
}
