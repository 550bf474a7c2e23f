package unnamed;

import android.opengl.EGLSurface;

/**
 * The EGL state an output draws with: what an OutputBase needs to make, use and drop its surface.
 */
public interface OutputConfig {
    EGLSurface createWindowSurface(Object surface);

    void makeCurrent(EGLSurface eglSurface);

    boolean swapBuffers(EGLSurface eglSurface);

    void releaseSurface(EGLSurface eglSurface);
}
