package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.selronex.daolib.operating.Movie;
import com.selronex.videoedit.media.player.video.ExoPlayerImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The editor's preview playback: drives one ExoPlayerImpl for the movie being edited and, while it
 * is told to play, reports the position in the current clip (ms) and the clip index to the timeline view so
 * the timeline follows. Seeks from the timeline are timeline microseconds; seeks from a clip sheet
 * are microseconds inside one clip. Build it on the main thread.
 */
public class PlaybackController {
    private static final long REPORT_INTERVAL_MS = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExoPlayerImpl player = new ExoPlayerImpl();
    private TimestampListener videoView;
    private PlaybackCompletionListener completionListener;
    private final Runnable reportPosition = new Runnable() {
        @Override
        public void run() {
            reportPosition();
            // Keeps going while the player is told to play, also while a seek makes it buffer.
            if (player.getPlayer().getPlayWhenReady()) {
                handler.postDelayed(this, REPORT_INTERVAL_MS);
            }
        }
    };

    public PlaybackController() {
        // Overlay music plays on its own player, and seeks from the timeline run on the seek worker.
        player.initAudioSession();
        player.startSeekCheck();
        player.setListener(new PlaybackCompletionListener() {
            @Override
            public void onCompletion() {
                handler.removeCallbacks(reportPosition);
                reportPosition();
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
    }

    /** The timeline view that follows playback. */
    public void bindVideoView(TimestampListener videoView) {
        this.videoView = videoView;
    }

    public void setForeSurface(Surface surface) {
        player.setSurface(surface);
    }

    /** Told the index of the clip now playing and whether playback goes on. */
    public void setSelectTrackListener(Function2<Integer, Boolean, Unit> listener) {
        player.setVideoIndexChangeListener(listener);
    }

    public void setCompletionListener(PlaybackCompletionListener listener) {
        completionListener = listener;
    }

    /** Plays movie from its start. */
    public void setMovie(Movie movie) {
        player.setMovie(movie);
    }

    /** Reloads an edited movie and returns to timeUs on the timeline. */
    public void load(Movie movie, long timeUs) {
        player.prepare(movie, timeUs);
    }

    /** A seek from the timeline; fromUser pauses playback first. */
    public void seekByProgress(long progressUs, boolean fromUser) {
        player.seekTo(progressUs, fromUser);
    }

    /** Seeks to positionUs inside the clip at windowIndex. */
    public void seekTo(long positionUs, int windowIndex, boolean fromUser) {
        player.seekToWindow(positionUs, windowIndex, fromUser);
    }

    public void play() {
        player.play();
        handler.removeCallbacks(reportPosition);
        handler.post(reportPosition);
    }

    public void pause() {
        player.pause();
        handler.removeCallbacks(reportPosition);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setMute(boolean mute) {
        player.setMuted(mute);
    }

    public boolean isMuted() {
        return player.isMuted();
    }

    /** 1 repeats the current clip (while a clip is being trimmed), 0 plays through the movie. */
    public void setPlayMode(int mode) {
        player.setRepeatMode(mode);
    }

    /** Speed of the clip now playing. */
    public void setSpeed(float speed) {
        player.setPlaybackSpeed(speed);
    }

    public void release() {
        handler.removeCallbacks(reportPosition);
        player.release();
    }

    private void reportPosition() {
        if (videoView != null) {
            videoView.onTimestamp(player.getCurrentPosition(), player.getCurrentWindowIndex());
        }
    }
}
