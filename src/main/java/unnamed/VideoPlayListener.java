package unnamed;

import com.selronex.daolib.operating.Movie;

/**
 * Told by the video timeline when the user seeks by dragging, trims a clip or splits one.
 */
public interface VideoPlayListener {

    void onVideoProgress(long timeUs, boolean fromVideo);

    void onVideoSegmentChanged(long startDelta, long endDelta, int videoIndex, int trackIndex);

    void onMovieUpdated(Movie movie);
}
