package unnamed;

import android.opengl.GLES20;

/**
 * Deferred glUniformMatrix4fv call queued by GlProgram. It uploads one matrix from the first 16
 * floats of values, untransposed, as OpenGL ES 2.0 requires, then checks for a GL error. The array
 * is held by reference.
 */
public final class UniformMatrix4fSetter implements Runnable {
    public final int location;
    public final float[] values;

    @Override
    public final void run() {
        GLES20.glUniformMatrix4fv(this.location, 1, false, this.values, 0);
        GlUtil.checkGlError("paramHandle = " + this.location + ", setUniformMatrix4f error");
    }

    public UniformMatrix4fSetter(int location, float[] values) {
        this.location = location;
        this.values = values;
    }
}
