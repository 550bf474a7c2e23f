/*
 * Draws a sound file's gains as centred bars, one bar per pixel column, and plays its PCM on a new
 * thread. setData stores the file and asks for a redraw. onDraw picks a gain for each column by
 * proportional index and scales it against the largest gain. play copies the PCM from the start
 * frame onwards on the caller's thread, so the playback thread only reads that copy and the file's
 * format values.
 */
package com.selronex.soundeditlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.AttributeSet;
import android.view.View;

import com.selronex.soundeditlib.soundfile.SoundFile;

import java.nio.ByteBuffer;

/**
 * Draws a sound file's frame gains as vertical bars across the view's width and plays its PCM
 * from a given frame.
 */
public class WaveFromEditLayout extends View {
    private final Paint paint = new Paint();
    private SoundFile soundFile;

    public WaveFromEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF9800"));
    }

    public SoundFile getSoundFile() {
        return soundFile;
    }

    public void setData(SoundFile soundFile) {
        this.soundFile = soundFile;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (soundFile == null || soundFile.getFrames() == 0) {
            return;
        }
        int[] gains = soundFile.getFrameGains();
        // Starts at 1, so an all-zero gain array draws empty bars instead of dividing by zero.
        int max = 1;
        for (int gain : gains) {
            max = Math.max(max, gain);
        }
        float centre = getHeight() / 2f;
        for (int x = 0; x < getWidth(); x++) {
            // Maps column x to gain index x * length / width, computed in long so the product
            // cannot overflow int. For example, 1000 gains over a 250 px view use every fourth
            // gain (0, 4, 8 ...). Because x < width, the index stays below length.
            int gain = gains[(int) ((long) x * gains.length / getWidth())];
            // Half the bar's height: the largest gain reaches the top and bottom edges, and
            // smaller gains scale linearly below it.
            float half = centre * gain / max;
            canvas.drawLine(x, centre - half, x, centre + half, paint);
        }
    }

    /**
     * Plays the decoded PCM from startFrame to the end on a background thread.
     */
    public void play(final int startFrame) {
        if (soundFile == null) {
            return;
        }
        final int channels = soundFile.getChannels();
        // The duplicate has its own position, so moving it leaves the file's buffer position
        // untouched.
        final ByteBuffer pcm = soundFile.getPcmBuffer().duplicate();
        // Byte offset of startFrame: frame × samples per frame × channels × 2 bytes per 16-bit
        // sample. For example, frame 10 with 1152 samples in stereo gives 10×1152×2×2 = 46080. It
        // is clamped to the limit, so a frame past the end plays nothing.
        pcm.position(Math.min(pcm.limit(), startFrame * soundFile.getSamplesPerFrame() * channels * 2));
        final byte[] data = new byte[pcm.remaining()];
        pcm.get(data);
        new Thread() {
            @Override
            public void run() {
                // Any channel count other than 1 is played as stereo.
                int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
                int minSize = AudioTrack.getMinBufferSize(soundFile.getSampleRate(), channelConfig, AudioFormat.ENCODING_PCM_16BIT);
                // The buffer is at least 4096 bytes, or the platform minimum when that is larger.
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, soundFile.getSampleRate(), channelConfig,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096), AudioTrack.MODE_STREAM);
                track.play();
                // In stream mode write blocks until all bytes are handed over, so stop and release
                // come only after the whole clip is written.
                track.write(data, 0, data.length);
                track.stop();
                track.release();
            }
        }.start();
    }
}
