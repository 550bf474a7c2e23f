/*
 * TextureView that shows a movie through the shared MoviePlayer singleton and keeps the shared
 * MagicAudioPlayer in step with it. Once its surface texture is available, it wraps the texture in
 * a Surface for MoviePlayer. After that, each play, pause or load call drives the audio player
 * first and then the movie player. Both players are process-wide singletons, so every instance of
 * this view controls the same playback, and a tap on the view toggles it.
 */
package com.jalrilio.magic.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.jalrilio.magic.player.MagicAudioPlayer;
import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.timeRange.TimeRange;
import com.selronex.videoedit.module.AudioType;

import unnamed.MediaUtils;
import unnamed.MoviePlayer;
import unnamed.PositionListener;

public class MagicPreviewView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Only togglePlayback flips this flag. loadMovie, pausePreview and direct start or pause calls
     * leave it unchanged, and the toggle decides from the audio player's state rather than from
     * this field.
     */
    public boolean isPlaying = false;
    public PlayStateListener playStateListener ;

    private void onViewClicked(View view) {
        togglePlayback();
    }

    public interface PlayStateListener {
        void onPlayStateChanged(boolean isPaused);
    }
    public AudioTrack.AudioTrackItem audioTrackItem;

    public void setBackgroundMusic(String filePath) {
        // The duration from MediaUtils is multiplied by 1000 before it is stored; for example, 12
        // becomes 12000.
        audioTrackItem = new AudioTrack.AudioTrackItem(
                AudioType.MUSIC.ordinal(),
                MediaUtils.getDuration(filePath) * 1000L,
                filePath
        );
        MagicAudioPlayer.Companion.obtainInstance().configSourcePath(audioTrackItem);
    }


    public void togglePlayback() {
        if (MagicAudioPlayer.Companion.obtainInstance().isPlaying()) {
            pausePlayback();
        } else {
            // When the audio player is idle, the movie is first sought back to its start before
            // both are played.
            if (MagicAudioPlayer.Companion.obtainInstance().isIdle()) {
                MoviePlayer.getInstance().seekToStart(0L, false);
            }
            startPlayback();
        }
        isPlaying = !isPlaying;
    }

    public final void pausePlayback() {

        MagicAudioPlayer.Companion.obtainInstance().pause();
        MoviePlayer.getInstance().pause();

        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(true);
        }
    }

    public final void startPlayback() {
        MagicAudioPlayer.Companion.obtainInstance().play(0);
        MoviePlayer.getInstance().play();
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(false);
        }
    }

    public MagicPreviewView(Context context) {
        super(context);
        initListeners();
    }

    public MagicPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public MagicPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    public final void initListeners() {
        setSurfaceTextureListener(this);
        setOnClickListener(this::onViewClicked);
    }


    public void loadMovie(Movie movie, TimeRange playPosition, boolean isPlay) {
        setVisibility(View.VISIBLE);
        MagicAudioPlayer.Companion.obtainInstance().setPlayPosition(playPosition);
        MoviePlayer.getInstance().setMovie(movie);
        if (isPlay) {
            MagicAudioPlayer.Companion.obtainInstance().play(0);
            MoviePlayer.getInstance().play();
        }
    }


    public void pausePreview() {
        // Stops the audio rather than pausing it. Unlike pausePlayback, it neither notifies
        // playStateListener nor touches isPlaying.
        MagicAudioPlayer.Companion.obtainInstance().stop();
        MoviePlayer.getInstance().pause();
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new Surface is built on every availability callback.
        Surface previewSurface = new Surface(surface);
        MoviePlayer.getInstance().setSurface(previewSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself after this
        // callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    public void setMagicVideoPlayerListener(PlayStateListener listener) {
        this.playStateListener = listener;
        // The same listener also goes to MoviePlayer, so it can be notified by this view's start
        // and pause methods and by the player.
        MoviePlayer.getInstance().setPreviewListener(listener);
    }

    public void setPlayBackListener(PositionListener listener) {
        MoviePlayer.getInstance().setPositionListener(listener);
    }


}
