package unnamed;

import java.util.List;

/**
 * Told the clip widths in pixels after the timeline was zoomed.
 */
public interface ScaleChangeListener {

    void onScaleChanged(List<Float> widths);
}
