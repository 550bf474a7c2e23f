/*
 * Deferred glUniform1f call queued by GlProgram.setUniform1f. run() needs the GL context current
 * and sets the value on whichever program is in use at that moment.
 */
package unnamed;

import android.opengl.GLES20;

public final class Uniform1fSetter implements Runnable {
    public final int location;
    public final float value;

    @Override
    public final void run() {
        GLES20.glUniform1f(this.location, this.value);
    }

    public Uniform1fSetter(int location, float value) {
        super();
        this.location = location;
        this.value = value;
    }
}
