/*
 * Drives preview playback of a Movie through a single shared ExoPlayerImpl. Most methods pass
 * straight through to that wrapper or to the ExoPlayer it exposes. The constructor adds two
 * listeners that react to player events: one rewinds a stopped, finished playback, and the other
 * sets the speed of the clip that is now playing and reports the end of playback to the preview
 * view. setMovie must be called for the speed change to happen, and release clears the shared
 * instance so getInstance builds a new player next time.
 */
package unnamed;

import android.view.Surface;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.jalrilio.magic.view.MagicPreviewView;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.media.player.video.ExoPlayerImpl;

public class MoviePlayer implements PlayerInterface<Movie> {
    public ExoPlayerImpl player;
    public MagicPreviewView.PlayStateListener previewListener;
    public Movie movie;

    /**
     * Shared instance handed out by getInstance and reset to null by release.
     */
    public static MoviePlayer instance;

    public MoviePlayer() {
        player = new ExoPlayerImpl();
        // Rewind to the start when playback has ended and is not set to resume
        player.getPlayer().addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (!playWhenReady && playbackState == Player.STATE_ENDED) {
                        player.getPlayer().seekTo(0);
                }
            }
        });
        // playerListener is a field initializer, which runs before this constructor body, so it is
        // already set when it is registered here.
        player.getPlayer().addListener(playerListener);
    }

    public static MoviePlayer getInstance() {
        // Only the first call, or the first call after release, creates a player; later calls
        // return the same object.
        if (instance == null) {
            synchronized (MoviePlayer.class) {
                instance = new MoviePlayer();
            }
        }
        return instance;
    }


    public void seekToStart(long positionUs, boolean shouldContinuePlayback) {
        player.getPlayer().seekTo(0, 0);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.getPlayer().setPlayWhenReady(playWhenReady);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getPlaybackState() {
        return player.getPlayer().getPlaybackState();
    }

    @Override
    public void seekTo(long position, boolean fromUser) {
        player.seekTo(position, fromUser);
    }

    @Override
    public void seekToWindow(long posUs, int windowIndex, boolean fromUser) {
        player.seekToWindow(posUs, windowIndex, fromUser);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        player.setPlaybackSpeed(speed);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void play() {
        player.play();
    }

    @Override
    public void prepare(Movie data, long position) {
        player.prepare(data, position);
    }

    @Override
    public void setMovie(Movie movie) {
        this.movie = movie;
        player.setMovie(movie);
    }

    @Override
    public void release() {
        player.getPlayer().removeListener(playerListener);
        player.release();
        player = null;
        instance = null;
    }

    public void setPreviewListener(MagicPreviewView.PlayStateListener previewListener) {
        this.previewListener = previewListener;
    }

    public void setPositionListener(PositionListener positionListener) {
        // ExoPlayer calls this listener as each video frame is about to be rendered, so the
        // position reported is that frame's presentation time in microseconds.
        player.getPlayer().setVideoFrameMetadataListener((positionUs, elapsedRealtimeMs, format) -> {
            if (positionListener != null) {
                positionListener.onPositionChanged(positionUs);
            }
        });
    }

    public boolean isLoading() {
        return false;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        player.setRepeatMode(repeatMode);
    }

    public Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // The current window index is used directly as an index into the movie's track list,
            // so window 2 takes the speed of the third VideoTrackItem.
            int index = player.getPlayer().getCurrentWindowIndex();
            if (movie != null) {
                // Play at the speed of the clip that is now playing
                VideoTrack.VideoTrackItem videoTrackItem = movie.getVideoTrack().getTrackList().get(index);
                float speed = videoTrackItem.getSpeed();
                setPlaybackSpeed(speed);
            }
        }
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Fires on every change into the ended state, whatever playWhenReady is, and passes
            // true to the preview listener.
            if (playbackState == Player.STATE_ENDED && previewListener != null) {
                previewListener.onPlayStateChanged(true);
            }
        }
    };
}
