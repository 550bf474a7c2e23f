/*
 * Runs FFmpegCmd.execute and FFmpegMediaMetadataRetriever under Robolectric against files made in
 * a per-test temporary folder. The first test checks the exit codes of one succeeding and one
 * failing command. The second builds a two-colour clip with an external ffmpeg process started
 * through ProcessBuilder, so an ffmpeg executable must be on the PATH. It then checks that scaled
 * frames come back at the requested size and show the colour of the right second.
 */
package com.jalrilio.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.jalrilio.avaudio.FFmpegMediaMetadataRetriever;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FFmpegCmdTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void commandMakesAFile() {
        File out = new File(folder.getRoot(), "tone.wav");
        // The array begins with "ffmpeg" as the program name, like an argv; the lavfi sine source
        // needs no input file and gives half a second of 440 Hz tone, written as WAV because of
        // the output extension.
        int ret = FFmpegCmd.execute(new String[]{"ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=0.5", out.getPath()});
        assertEquals(0, ret);
        // A canonical WAV header alone is 44 bytes, so a longer file also holds samples.
        assertTrue(out.length() > 44);
        // A failing command reports its exit code.
        assertTrue(FFmpegCmd.execute(new String[]{"-v", "error", "-i", "missing.mp4", out.getPath() + ".mp4"}) != 0);
    }

    @Test
    public void retrieverTakesAScaledFrameOfAShortVideo() throws Exception {
        File video = new File(folder.getRoot(), "clip.mp4");
        // One second red, then one second blue.
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "color=c=red:s=64x48:d=1:r=10", "-f", "lavfi", "-i", "color=c=blue:s=64x48:d=1:r=10",
                "-filter_complex", "[0][1]concat=n=2", "-pix_fmt", "yuv420p", video.getPath())
                .inheritIO().start();
        // A nonzero exit means no clip was written, so the test fails here before the retriever is
        // used.
        assertEquals(0, process.waitFor());

        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        retriever.setDataSource(video.getPath());
        // 1.5 s falls in the blue second, and the 64x48 source is halved to 32x24.
        Bitmap frame = retriever.getScaledFrameAtTime(1_500_000L, 32, 24);
        assertNotNull(frame);
        assertEquals(32, frame.getWidth());
        assertEquals(24, frame.getHeight());
        // (16, 12) is the centre of the scaled frame, away from its edges.
        int pixel = frame.getPixel(16, 12);
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 60);
        // 0.2 s falls in the red first second; the loose thresholds allow for the loss from
        // yuv420p conversion.
        pixel = retriever.getScaledFrameAtTime(200_000L, 32, 24).getPixel(16, 12);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 60);
        retriever.release();
    }
}
