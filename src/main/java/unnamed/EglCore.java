/*
 * Sets up the default EGL display and one context. When asked, it tries a GLES 3 context first and
 * falls back to GLES 2, and it throws GlOpException if neither can be made. The config chosen with
 * the context is kept, so window and pbuffer surfaces made later match it. makeCurrent binds a
 * surface for both drawing and reading, and release unbinds, destroys and terminates, in that
 * order.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import com.selronex.opengllib.opengl.GlOpException;

/**
 * An EGL display and context, shared with another context when one is given. Flag 1 asks for a
 * surface a video encoder can take, flag 2 tries GLES 3 before GLES 2.
 */
public final class EglCore implements OutputConfig {
    public static final int FLAG_RECORDABLE = 1;
    public static final int FLAG_TRY_GLES3 = 2;
    /**
     * Not defined in EGL14, so it is declared by value; createContext adds it with value 1 when
     * FLAG_RECORDABLE is set.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public EGLDisplay eglDisplay;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLConfig eglConfig;

    public EglCore(EGLContext sharedContext, int flags) {
        // A null shared context means none, so the new context shares nothing.
        if (sharedContext == null) {
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (eglDisplay == null || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new GlOpException("unable to initialize EGL14");
        }
        if ((flags & FLAG_TRY_GLES3) != 0) {
            createContext(sharedContext, flags, 3);
        }
        // createContext leaves eglContext untouched when it fails, so it is still EGL_NO_CONTEXT
        // here; with flags 3, a failed GLES 3 attempt therefore drops to a GLES 2 try.
        if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT) {
            createContext(sharedContext, flags, 2);
        }
        if (eglContext == null || eglContext == EGL14.EGL_NO_CONTEXT) {
            throw new GlOpException("unable to create an EGL context");
        }
    }

    private void createContext(EGLContext sharedContext, int flags, int version) {
        // When recordable is not asked for, that pair becomes EGL_NONE then 1; EGL stops reading
        // at the first EGL_NONE, so the list ends there.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, version == 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT,
                (flags & FLAG_RECORDABLE) != 0 ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return;
        }
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, version, EGL14.EGL_NONE};
        EGLContext context = EGL14.eglCreateContext(eglDisplay, configs[0], sharedContext, contextAttributes, 0);
        // Success is judged from eglGetError, and the config and context are stored together so
        // that surfaces use the context's config.
        if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
            eglConfig = configs[0];
            eglContext = context;
        }
    }

    @Override
    public EGLSurface createWindowSurface(Object surface) {
        int[] attributes = {EGL14.EGL_NONE};
        return EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, attributes, 0);
    }

    public EGLSurface createOffscreenSurface(int width, int height) {
        int[] attributes = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        return EGL14.eglCreatePbufferSurface(eglDisplay, eglConfig, attributes, 0);
    }

    @Override
    public void makeCurrent(EGLSurface eglSurface) {
        // Unlike swapBuffers, a failure here throws rather than returning false.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new GlOpException("eglMakeCurrent failed");
        }
    }

    @Override
    public boolean swapBuffers(EGLSurface eglSurface) {
        return EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    @Override
    public void releaseSurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
    }

    public void release() {
        if (eglDisplay != null) {
            // Unbinding first lets the context be destroyed at once; clearing the fields
            // afterwards makes a second release skip the EGL calls.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        eglDisplay = null;
        eglContext = EGL14.EGL_NO_CONTEXT;
    }
}
