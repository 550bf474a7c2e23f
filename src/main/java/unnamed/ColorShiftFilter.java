package unnamed;

import android.opengl.GLES20;

/**
 * Each draw adds a brightness value to red, green and blue that rises and falls over a repeating
 * cycle of frames.
 */
public final class ColorShiftFilter extends BaseFilter {
    public int additionalColorLocation;
    public int frameIndex;
    public final int cycleLength = 8;
    public final int halfCycle;

    public ColorShiftFilter() {
        this.halfCycle = cycleLength / 2;
    }

    @Override
    public void onInit() {
        additionalColorLocation = getProgram().getUniformLocation("uAdditionalColor");
    }

    @Override
    public void useProgram() {
        super.useProgram();

        // The added brightness rises from 0 to 1 over the first half of the cycle, then falls back to 0
        float colorShift;
        // frameIndex runs 0..7 inclusive, so one cycle is eight draws; with halfCycle 4, frame 6
        // gives 2 - 6/4 = 0.5.
        if (frameIndex <= halfCycle) {
            colorShift = 1.0F * frameIndex / halfCycle;
        } else {
            colorShift = 2.0F - 1.0F * frameIndex / halfCycle;
        }
        frameIndex++;
        // The reset happens when the index reaches 8, so 0 is given once per cycle.
        if (frameIndex >= cycleLength) {
            frameIndex = 0;
        }

        GLES20.glUniform1f(additionalColorLocation, colorShift);

    }

    @Override
    public String getFragmentShader() {
        return   "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float uAdditionalColor;\n" +
                "void main(){\n" +
                "    vec4 color = texture2D(inputImageTexture,textureCoordinate);\n" +
                "    gl_FragColor = vec4(color.r + uAdditionalColor,color.g + uAdditionalColor,color.b + uAdditionalColor,color.a);\n" +
                "}";
    }

    @Override
    public String getVertexShader() {
        return "attribute vec2 vPosition;\n" +
                "attribute vec4 vCoord;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform mat4 uMvpMatrix;\n" +
                "void main(){\n" +
                "    gl_Position =   vec4(vPosition,0.1,1.0);\n" +
                "    textureCoordinate= (vCoord).xy;\n" +
                "}\n";
    }
}
