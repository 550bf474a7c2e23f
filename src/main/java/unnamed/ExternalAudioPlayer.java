package unnamed;

/**
 * A second player that plays one overlay audio item of T beside the video. isPrepared is false
 * until it plays an item in step with the video; pausing or reaching the item's end clears it,
 * and the video player then hands it the item for its position again.
 */
public interface ExternalAudioPlayer<T> {

    boolean isPrepared();

    /** The item to play, or null for none. */
    void setAudioItem(T item);

    /** Moves to the given timeline time, in microseconds. */
    void seekTo(long timelineUs);

    void play();

    void pause();

    void release();
}
