/*
 * Deferred glUniform3fv call queued by GlProgram. A count of 1 uploads one vec3 from the first
 * three floats of the wrapped array, which is held by reference, not copied.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public final class Uniform3fvSetter implements Runnable {
    public final int location;
    public final float[] values;

    @Override
    public final void run() {
        GLES20.glUniform3fv(this.location, 1, FloatBuffer.wrap(this.values));
    }

    public Uniform3fvSetter(int location, float[] values) {
        this.location = location;
        this.values = values;
    }
}
