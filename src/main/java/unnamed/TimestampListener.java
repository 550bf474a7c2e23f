package unnamed;

/**
 * Callback receiving a timestamp together with the index of the track it belongs to.
 */
public interface TimestampListener {

   void onTimestamp(long timestamp, int trackIndex);
}
