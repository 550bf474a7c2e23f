/*
 * Callbacks for drag and fling gestures. Each call reports a duration and a position; move
 * callbacks also pass a distance and a percent flag.
 */
package unnamed;

public interface PlaybackListener {
    void onDragStart(int duration, int position);

    void onDragMove(int duration, int position, float distance, boolean percent);

    void onDragEnd(int duration, int position);

    void onFlingMove(int duration, int position, float distance, boolean percent);

}
