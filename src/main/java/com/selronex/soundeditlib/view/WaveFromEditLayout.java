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
import java.nio.ByteOrder;

/**
 * Shows the waveform of a decoded sound file (the peak of each column's samples) and plays it from
 * a given time.
 */
public class WaveFromEditLayout extends View {
    private final Paint paint = new Paint();
    private SoundFile soundFile;
    private AudioTrack audioTrack;

    public WaveFromEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(60, 140, 255));
    }

    public void setData(SoundFile soundFile) {
        this.soundFile = soundFile;
        invalidate();
    }

    /**
     * Plays the decoded 16-bit samples from startMs on; does nothing before a file is set.
     */
    public void play(int startMs) {
        if (soundFile == null || soundFile.getPcmBuffer() == null) {
            return;
        }
        int channels = soundFile.getChannels();
        int frameBytes = channels * 2;
        int start = (int) Math.min((long) startMs * soundFile.getSampleRate() / 1000, soundFile.getNumSamples()) * frameBytes;
        int size = soundFile.getNumSamples() * frameBytes - start;
        if (size <= 0) {
            return;
        }
        byte[] pcm = new byte[size];
        ByteBuffer buffer = soundFile.getPcmBuffer();
        buffer.position(start);
        buffer.get(pcm);
        if (audioTrack != null) {
            audioTrack.release();
        }
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, soundFile.getSampleRate(),
                channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STATIC);
        audioTrack.write(pcm, 0, size);
        audioTrack.play();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ByteBuffer pcm = soundFile == null ? null : soundFile.getPcmBuffer();
        int samples = soundFile == null ? 0 : soundFile.getNumSamples() * soundFile.getChannels();
        if (pcm == null || samples == 0 || getWidth() == 0) {
            return;
        }
        pcm = pcm.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        float middle = getHeight() / 2f;
        int perColumn = Math.max(1, samples / getWidth());
        for (int x = 0; x < getWidth() && x * perColumn < samples; x++) {
            int peak = 0;
            for (int i = x * perColumn; i < Math.min(samples, (x + 1) * perColumn); i++) {
                peak = Math.max(peak, Math.abs(pcm.getShort(i * 2)));
            }
            float half = middle * peak / 32768f;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        super.onDetachedFromWindow();
    }
}
