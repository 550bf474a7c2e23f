package unnamed;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;

/**
 * Holds the application context for code that has no context of its own.
 */
public final class AppContextHolder {
    private static Context context;

    private AppContextHolder() {
    }

    public static void init(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The EGL context that export contexts share textures with; none is shared by default.
     */
    public static EGLContext getSharedContext() {
        return EGL14.EGL_NO_CONTEXT;
    }
}
