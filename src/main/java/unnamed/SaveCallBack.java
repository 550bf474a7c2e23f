package unnamed;

/**
 * Told the progress of a template export, 0 to 100.
 */
public interface SaveCallBack {

    void onProgress(float progress);
}
