package unnamed;

import android.view.Surface;

/**
 * A player of T (a Movie): the editor's ExoPlayerImpl and the template preview's MoviePlayer.
 * Seek positions are microseconds: of the timeline, or inside the clip at a window index.
 */
public interface PlayerInterface<T> {

    void setMovie(T data);

    /** Loads data and seeks to position once the player has taken it. */
    void prepare(T data, long position);

    void play();

    void pause();

    boolean isPlaying();

    void seekTo(long position, boolean fromUser);

    /** Seeks to position inside the clip at windowIndex. */
    void seekToWindow(long position, int windowIndex, boolean fromUser);

    /** The position inside the current clip, in milliseconds. */
    long getCurrentPosition();

    void setSurface(Surface surface);

    void setPlaybackSpeed(float speed);

    void setRepeatMode(int repeatMode);

    void release();
}
