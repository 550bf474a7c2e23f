/*
 * Writes a stereo WAV of stepped amplitude to external storage and registers its PCM bytes with
 * Robolectric's media extractor shadow. It then launches MainActivity and checks what the waveform
 * view decoded. The two static helpers are public and other test classes call them to make audio
 * files, so changes to their output reach those tests too. The test polls the main looper because
 * the decoded file reaches the view only after posted work runs.
 */
package com.selronex.soundeditlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;

import com.selronex.soundeditlib.soundfile.SoundFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class SoundFileScreenTest {

    /**
     * Writes a 16-bit PCM WAV file and hands its data chunk to the extractor stand-in as the
     * audio/raw track a device's extractor finds in it.
     */
    public static void writeWav(File file, short[] samples, int channels, int sampleRate) throws Exception {
        // Two bytes per 16-bit sample, little-endian as WAV stores them; 5000 shorts give a
        // 10,000-byte buffer.
        ByteBuffer data = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        data.asShortBuffer().put(samples);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 plus the data length, which is the 44-byte header less its first 8
        // bytes. Format tag 1 is PCM, the byte rate is rate times channels times 2, and the block
        // align is channels times 2.
        header.put("RIFF".getBytes()).putInt(36 + data.capacity()).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(data.capacity());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(data.array());
        }
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, sampleRate, channels);
        // Duration in microseconds from the frame count: 5000 shorts over 2 channels is 2500
        // frames, times 1,000,000, over 8000 Hz gives 312,500.
        format.setLong(MediaFormat.KEY_DURATION, samples.length / channels * 1_000_000L / sampleRate);
        // The track gets only the data chunk's bytes and is keyed by the file's path, so the
        // extension of the name plays no part in finding it.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, data.array());
    }

    /** Stereo frames whose amplitude is 100 in the first 1024, 400 in the next 1024, 2500 after. */
    public static short[] steps(int frames) {
        short[] samples = new short[frames * 2];
        for (int i = 0; i < frames; i++) {
            // Frame 1500 falls in the second band and gets 400; frame 2100 gets 2500.
            short amplitude = (short) (i < 1024 ? 100 : i < 2048 ? 400 : 2500);
            // The left channel flips sign on odd frames while the right stays positive, so both
            // channels carry the same magnitude.
            samples[2 * i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
            samples[2 * i + 1] = amplitude;
        }
        return samples;
    }

    @Test
    public void theWaveformScreenDecodesItsSoundFileToSamplesAndFrameGains() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "music3.mp3");
        // 2500 frames give 1024 at 100, 1024 at 400 and 452 at 2500.
        writeWav(music, steps(2500), 2, 8000);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 10_000;
        // Waits up to 10 seconds, idling the main looper between sleeps so results posted by
        // decoding reach the view.
        while (activity.waveView.getSoundFile() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.shadowMainLooper().idle();
        }

        SoundFile soundFile = activity.waveView.getSoundFile();
        assertNotNull(soundFile);
        assertEquals(2500, soundFile.getNumSamples());
        assertEquals(2, soundFile.getChannels());
        // 2500 frames times 2 channels times 2 bytes.
        assertEquals(10_000, soundFile.getPcmBuffer().remaining());
        // Three values for the three amplitude bands, each the square root of its band's
        // amplitude: 100, 400 and 2500 give 10, 20 and 50.
        assertArrayEquals(new int[]{10, 20, 50}, soundFile.getFrameGains());
    }
}
