package unnamed;

/**
 * Told when preview playback reaches the end of the movie.
 */
public interface PlaybackCompletionListener {

    void onCompletion();
}
