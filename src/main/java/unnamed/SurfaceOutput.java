/*
 * Binds an output to a Surface; releaseSurface calls clear(), then releases the Surface only when
 * releaseOnDestroy was set, dropping the reference either way.
 */
package unnamed;

import android.view.Surface;

//Output bound to a Surface, optionally releasing the Surface when released
public class SurfaceOutput extends OutputBase {

    public Surface surface;
    public boolean releaseOnDestroy;

    public SurfaceOutput(OutputConfig outputConfig, Surface surface, boolean releaseOnDestroy) {
        super(outputConfig);
        setSurface(surface);
        this.surface = surface;
        this.releaseOnDestroy = releaseOnDestroy;
    }
    //关闭surface
    public void releaseSurface() {
        clear();
        if (surface != null) {
            if (releaseOnDestroy)
                surface.release();
            // Nulling makes a repeated call skip the release and run only clear().
            surface = null;
        }
    }

}
