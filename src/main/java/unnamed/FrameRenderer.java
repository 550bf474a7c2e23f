package unnamed;

/**
 * A 1x1 offscreen surface that keeps the context current while no window surface is bound.
 */
public final class FrameRenderer extends OutputBase {
    private final EglCore eglCore;

    public FrameRenderer(EglCore eglCore) {
        super(eglCore);
        this.eglCore = eglCore;
        eglSurface = eglCore.createOffscreenSurface(1, 1);
    }

    public void release() {
        clear();
    }
}
