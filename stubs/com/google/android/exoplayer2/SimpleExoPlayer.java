// Stand-in for ExoPlayer 2's SimpleExoPlayer (2.10/2.11 shape), not served by any registry. It does a
// player's bookkeeping and renders no frames: one window per playlist entry, in order; the position
// advances with SystemClock at the set speed while playWhenReady is set and the state is READY; a
// window's end moves on to the next one (or ends playback); seeks go to a window and position; state
// changes and events go to the listeners on the Looper that built the player.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    /** How often the position is checked while playing, as ExoPlayer's playback loop does. */
    private static final long WORK_INTERVAL_MS = 10;

    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final Runnable doSomeWork = this::doSomeWork;
    private final Runnable refreshSource = this::refreshSource;
    private final Timeline.Window window = new Timeline.Window();

    private VideoFrameMetadataListener frameMetadataListener;
    private MediaSource mediaSource;
    private Timeline timeline = Timeline.EMPTY;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private int windowIndex;
    private boolean preparing;
    private long basePositionUs;
    private long baseRealtimeMs;
    private Surface surface;
    private int videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void setVideoFrameMetadataListener(VideoFrameMetadataListener listener) {
        frameMetadataListener = listener;
    }

    public void setVideoScalingMode(int videoScalingMode) {
        // The mode is only stored in this stub, unlike ExoPlayer, which passes it to its video
        // renderers.
        this.videoScalingMode = videoScalingMode;
    }

    public void setSurface(Surface surface) {
        // The surface is only stored in this stub, unlike ExoPlayer, which hands it to its video
        // renderers to draw on.
        this.surface = surface;
    }

    public void prepare(MediaSource mediaSource) {
        if (this.mediaSource instanceof ConcatenatingMediaSource) {
            ((ConcatenatingMediaSource) this.mediaSource).setOnChangedListener(null);
        }
        this.mediaSource = mediaSource;
        if (mediaSource instanceof ConcatenatingMediaSource) {
            ((ConcatenatingMediaSource) mediaSource).setOnChangedListener(this::onSourceChanged);
        }
        windowIndex = 0;
        basePositionUs = 0;
        timeline = Timeline.EMPTY;
        preparing = true;
        setState(STATE_BUFFERING);
        onSourceChanged();
    }

    /** Playlist edits are collected and applied once on the player's Looper. */
    private void onSourceChanged() {
        handler.removeCallbacks(refreshSource);
        handler.post(refreshSource);
    }

    private void refreshSource() {
        if (mediaSource == null) {
            return;
        }
        try {
            mediaSource.checkSource();
        } catch (IOException e) {
            stopWork();
            setState(STATE_IDLE);
            ExoPlaybackException error = ExoPlaybackException.createForSource(e);
            for (EventListener listener : listeners) {
                listener.onPlayerError(error);
            }
            return;
        }
        boolean prepared = !preparing;
        preparing = false;
        rebase();
        timeline = buildTimeline(mediaSource);
        if (windowIndex >= timeline.getWindowCount()) {
            windowIndex = Math.max(0, timeline.getWindowCount() - 1);
            basePositionUs = 0;
        }
        for (EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, null,
                    prepared ? TIMELINE_CHANGE_REASON_DYNAMIC : TIMELINE_CHANGE_REASON_PREPARED);
        }
        notifyTracksChanged();
        if (prepared) {
            setState(STATE_BUFFERING);
        }
        setState(timeline.isEmpty() ? STATE_ENDED : STATE_READY);
    }

    private static Timeline buildTimeline(MediaSource mediaSource) {
        if (!(mediaSource instanceof ConcatenatingMediaSource)) {
            return new Timeline(new long[] {mediaSource.getDurationUs()});
        }
        ConcatenatingMediaSource playlist = (ConcatenatingMediaSource) mediaSource;
        long[] durationsUs = new long[playlist.getSize()];
        for (int i = 0; i < durationsUs.length; i++) {
            durationsUs[i] = playlist.getMediaSource(i).getDurationUs();
        }
        return new Timeline(durationsUs);
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        rebase();
        this.playWhenReady = playWhenReady;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        updateWork();
    }

    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        rebase();
        // Listeners are not told of the new parameters here, unlike ExoPlayer, which calls
        // onPlaybackParametersChanged.
        this.playbackParameters = playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        // The mode is stored without telling listeners, unlike ExoPlayer, which calls
        // onRepeatModeChanged.
        this.repeatMode = repeatMode;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        // The volume is only stored in this stub, unlike ExoPlayer, which applies it to its audio
        // renderers.
        this.volume = volume;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public int getPreviousWindowIndex() {
        // REPEAT_MODE_ONE gives the current window here, unlike ExoPlayer, whose previous-window
        // lookup treats REPEAT_MODE_ONE as REPEAT_MODE_OFF.
        if (windowIndex > 0) {
            return repeatMode == REPEAT_MODE_ONE ? windowIndex : windowIndex - 1;
        }
        return repeatMode == REPEAT_MODE_OFF || timeline.isEmpty() ? C.INDEX_UNSET
                : repeatMode == REPEAT_MODE_ONE ? windowIndex : timeline.getWindowCount() - 1;
    }

    private int getNextWindowIndex() {
        if (repeatMode == REPEAT_MODE_ONE) {
            return windowIndex;
        }
        if (windowIndex + 1 < timeline.getWindowCount()) {
            return windowIndex + 1;
        }
        return repeatMode == REPEAT_MODE_ALL ? 0 : C.INDEX_UNSET;
    }

    /** Position in the current window, in milliseconds. */
    public long getCurrentPosition() {
        return currentPositionUs() / 1000;
    }

    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    public void seekTo(int windowIndex, long positionMs) {
        if (windowIndex < 0 || (!timeline.isEmpty() && windowIndex >= timeline.getWindowCount())) {
            // ExoPlayer throws IllegalSeekPositionException for such a window index; this stub
            // throws IllegalStateException instead.
            throw new IllegalStateException("Illegal seek to window " + windowIndex);
        }
        boolean windowChanged = windowIndex != this.windowIndex;
        this.windowIndex = windowIndex;
        basePositionUs = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs) * 1000;
        baseRealtimeMs = SystemClock.elapsedRealtime();
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        if (windowChanged) {
            notifyTracksChanged();
        }
        if (playbackState == STATE_READY || playbackState == STATE_ENDED) {
            setState(STATE_BUFFERING);
            handler.post(() -> {
                if (playbackState == STATE_BUFFERING) {
                    setState(STATE_READY);
                }
            });
        }
    }

    public void release() {
        stopWork();
        handler.removeCallbacksAndMessages(null);
        if (mediaSource instanceof ConcatenatingMediaSource) {
            ((ConcatenatingMediaSource) mediaSource).setOnChangedListener(null);
        }
        mediaSource = null;
        playbackState = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
        surface = null;
    }

    private long windowDurationUs() {
        if (timeline.isEmpty()) {
            return C.TIME_UNSET;
        }
        return timeline.getWindow(windowIndex, window).durationUs;
    }

    /** The position reached by the clock, which may run past the window's end until the next check. */
    private long elapsedPositionUs() {
        if (!isPlaying()) {
            return basePositionUs;
        }
        return basePositionUs + (long) ((SystemClock.elapsedRealtime() - baseRealtimeMs) * 1000 * playbackParameters.speed);
    }

    private long currentPositionUs() {
        long positionUs = elapsedPositionUs();
        long durationUs = windowDurationUs();
        return durationUs == C.TIME_UNSET ? positionUs : Math.min(positionUs, durationUs);
    }

    /** Fixes the position reached so far, before the speed or the playing state changes. */
    private void rebase() {
        basePositionUs = currentPositionUs();
        baseRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        rebase();
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        updateWork();
    }

    private void updateWork() {
        stopWork();
        if (isPlaying()) {
            handler.postDelayed(doSomeWork, WORK_INTERVAL_MS);
        }
    }

    private void stopWork() {
        handler.removeCallbacks(doSomeWork);
    }

    private void doSomeWork() {
        if (!isPlaying()) {
            return;
        }
        long nowMs = SystemClock.elapsedRealtime();
        long positionUs = elapsedPositionUs();
        long durationUs = windowDurationUs();
        // The media time played past the window's end carries over into the next window.
        while (durationUs != C.TIME_UNSET && positionUs >= durationUs) {
            int next = getNextWindowIndex();
            if (next == C.INDEX_UNSET) {
                basePositionUs = durationUs;
                baseRealtimeMs = nowMs;
                setState(STATE_ENDED);
                return;
            }
            positionUs -= durationUs;
            windowIndex = next;
            basePositionUs = positionUs;
            baseRealtimeMs = nowMs;
            for (EventListener listener : listeners) {
                listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
            }
            notifyTracksChanged();
            if (!isPlaying()) {
                return;
            }
            // A listener may have changed the speed or sought; go on from what it left.
            positionUs = elapsedPositionUs();
            durationUs = windowDurationUs();
        }
        if (frameMetadataListener != null) {
            // The listener is called once per check, about every 10 ms, with the clock position,
            // unlike ExoPlayer, which calls it once per decoded video frame with that frame's
            // format.
            frameMetadataListener.onVideoFrameAboutToBeRendered(positionUs, System.nanoTime(), null);
        }
        handler.postDelayed(doSomeWork, WORK_INTERVAL_MS);
    }

    private void notifyTracksChanged() {
        TrackGroupArray trackGroups = new TrackGroupArray(timeline.isEmpty() ? 0 : 1);
        TrackSelectionArray trackSelections = new TrackSelectionArray(trackGroups.length);
        for (EventListener listener : listeners) {
            listener.onTracksChanged(trackGroups, trackSelections);
        }
    }
}
