package unnamed;

import android.opengl.EGLSurface;

/**
 * One EGL surface made from an OutputConfig: draw into it after makeCurrent, show it with
 * swapBuffers.
 */
public class OutputBase {
    public final OutputConfig outputConfig;
    public EGLSurface eglSurface;

    public OutputBase(OutputConfig outputConfig) {
        this.outputConfig = outputConfig;
    }

    public void setSurface(Object surface) {
        eglSurface = outputConfig.createWindowSurface(surface);
    }

    public void makeCurrent() {
        outputConfig.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return outputConfig.swapBuffers(eglSurface);
    }

    public void clear() {
        if (eglSurface != null) {
            outputConfig.releaseSurface(eglSurface);
            eglSurface = null;
        }
    }
}
