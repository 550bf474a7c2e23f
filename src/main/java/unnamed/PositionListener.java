package unnamed;

/**
 * Told the playback position, in microseconds, as playback advances.
 */
public interface PositionListener {

    void onPositionChanged(long positionUs);
}
