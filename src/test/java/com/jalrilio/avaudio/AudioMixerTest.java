/*
 * Checks that AudioMixer sums the queued samples of two tracks sample by sample, clipped to the
 * 16-bit range. Also checks that AudioResample turns one second of 48 kHz mono input into 44100
 * frames of 16-bit stereo.
 */
package com.jalrilio.avaudio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class AudioMixerTest {

    private static ByteBuffer pcm(short... samples) {
        // Each sample takes two bytes in native order. The short view writes without moving the
        // byte buffer's position, so the buffer is read from 0.
        ByteBuffer buffer = ByteBuffer.allocateDirect(samples.length * 2).order(ByteOrder.nativeOrder());
        buffer.asShortBuffer().put(samples);
        return buffer;
    }

    @Test
    public void mixesTwoTracksIntoTheirClippedSum() {
        AudioMixer mixer = new AudioMixer();
        mixer.addTrack(new AudioMixer.Track(mixer, 0));
        mixer.addTrack(new AudioMixer.Track(mixer, 1));
        mixer.getTrack(0).input(pcm((short) 1000, (short) 30000, (short) -30000, (short) -5));
        mixer.getTrack(1).input(pcm((short) 2000, (short) 10000, (short) -10000, (short) 5));

        ByteBuffer out = mixer.readOutput().order(ByteOrder.nativeOrder());
        short[] mixed = new short[out.remaining() / 2];
        out.asShortBuffer().get(mixed);
        // 30000 + 10000 = 40000 clips to 32767, -30000 - 10000 clips to -32768, and -5 + 5 gives
        // 0.
        assertArrayEquals(new short[]{3000, 32767, -32768, 0}, mixed);
        // Everything queued was consumed by the read.
        assertEquals(null, mixer.readOutput());
        mixer.release();
    }

    @Test
    public void resamplesOneSecondOf48kMonoTo44100StereoFrames() {
        AudioResample resample = new AudioResample(48000, 1, 2);
        ByteBuffer in = ByteBuffer.allocateDirect(4096).order(ByteOrder.nativeOrder());
        ByteBuffer out = ByteBuffer.allocateDirect(8192);
        long outBytes = 0;
        for (int frame = 0; frame < 48000; ) {
            in.clear();
            // The input is a 440 Hz sine of amplitude 8000, and the 4096-byte buffer takes 2048
            // samples per round.
            while (in.hasRemaining() && frame < 48000) {
                in.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * frame++ / 48000.0)));
            }
            in.flip();
            resample.resample(in, out);
            // The resampler leaves out ready to read, so its remaining bytes are the output of
            // this call.
            outBytes += out.remaining();
        }
        // Empty input drains what the resampler holds back.
        in.clear().limit(0);
        do {
            resample.resample(in, out);
            outBytes += out.remaining();
        } while (out.remaining() > 0);
        resample.release();
        // 16-bit stereo: four bytes a frame.
        assertEquals(44100, outBytes / 4);
    }
}
