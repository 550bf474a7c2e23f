/*
 * Keeps at most one MediaPlayer. It is rebuilt when setAudioItem gets a different item and dropped
 * by release. prepared is true only from play until the next pause, completion or release, not
 * merely after prepare.
 */
package unnamed;

import android.media.MediaPlayer;

import com.selronex.daolib.operating.AudioTrack;

import java.io.IOException;

/**
 * Plays one overlay audio item (music or a recording) on the given audio session with a
 * MediaPlayer, in step with the video: seekTo maps the timeline time into the item's own file.
 */
public class AudioPlayerImpl implements ExternalAudioPlayer<AudioTrack.AudioTrackItem> {
    private final int audioSessionId;
    private MediaPlayer mediaPlayer;
    private AudioTrack.AudioTrackItem item;
    private boolean prepared;

    public AudioPlayerImpl(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void setAudioItem(AudioTrack.AudioTrackItem item) {
        // The same item with a live player keeps that player. A failed load leaves mediaPlayer
        // null, so setting that item again retries the load.
        if (item == this.item && mediaPlayer != null) {
            return;
        }
        releasePlayer();
        this.item = item;
        if (item == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioSessionId(audioSessionId);
            player.setDataSource(item.getSourceUrl());
            player.prepare();
        } catch (IOException | RuntimeException e) {
            Logger2.e("AudioPlayerImpl", "cannot play " + item.getSourceUrl() + ": " + e);
            player.release();
            return;
        }
        player.setVolume(item.volumn, item.volumn);
        player.setOnCompletionListener(mp -> prepared = false);
        mediaPlayer = player;
    }

    @Override
    public void seekTo(long timelineUs) {
        if (mediaPlayer != null) {
            // Timeline time becomes file time. At 5,000,000 us on the timeline, for an item
            // starting at 2,000,000 and clipped from 1,000,000, the player seeks to 4,000,000 us,
            // which is 4000 ms. Times before the item's start clamp to 0.
            long offsetUs = timelineUs - item.getTimeLineRange().startTime + item.getSelfRange().startClipTime;
            mediaPlayer.seekTo((int) TimeUtils.toMillis(Math.max(0, offsetUs)));
        }
    }

    @Override
    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            prepared = true;
        }
    }

    @Override
    public void pause() {
        prepared = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void release() {
        releasePlayer();
        item = null;
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
