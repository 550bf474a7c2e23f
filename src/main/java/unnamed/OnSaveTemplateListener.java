package unnamed;

/**
 * The save panel's listener. Its button, shown once the export is done, closes the screen.
 */
public interface OnSaveTemplateListener {

    void onBack();

    default void onSaveTemplate() {
        onBack();
    }
}
