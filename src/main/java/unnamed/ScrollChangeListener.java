package unnamed;

/**
 * Told the timeline's horizontal scroll position in pixels.
 */
public interface ScrollChangeListener {

    void onScrollChanged(int scrollX);
}
