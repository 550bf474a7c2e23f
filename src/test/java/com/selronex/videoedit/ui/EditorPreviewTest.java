/*
 * Plays a two-clip movie in MainActivity and checks the timeline's time and clip index as the main
 * Looper's clock is moved forward by set amounts. The test plays, pauses, seeks by timeline
 * pixels, plays again and runs to the end, where the time label is read. The seek is handed to a
 * worker thread that posts back to the main Looper, so awaitSeekWorker waits until something is
 * posted before idling. tearDown destroys the activity, which the test opened itself, and clears
 * OperatingQueue's shared instance.
 */
package com.selronex.videoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.view.trackWidget.VideoTimeTrackLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import unnamed.AppContextHolder;
import unnamed.SubtitleViewIds;

/**
 * The editor's preview of a two-clip movie whose second clip is sped to 2×: clip 1 fills 0–4 s of
 * the timeline and clip 2 (4 s of source) fills 4–6 s.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPreviewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * idleFor moves this Looper's clock forward by the given time and runs every task that falls
     * due, so playback time here follows the test's Durations.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private ActivityController<MainActivity> activity;

    @After
    public void tearDown() {
        // Closing the editor releases the player and its seek worker.
        activity.pause().stop().destroy();
        OperatingQueue.setShared(null);
    }

    @Test
    public void playFollowsIntoTheFasterClipPausesSeeksAndEnds() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("movie", twoClipMovie());
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity editor = activity.get();
        looper.idle();
        VideoTimeTrackLayout timeline = editor.trackGroupLayout.getVideoView();
        TextView timeText = editor.findViewById(SubtitleViewIds.tv_time_desc);

        editor.togglePlayback();
        // 3.9 s is still inside clip 1, which fills 0 to 4 s.
        looper.idleFor(Duration.ofMillis(3_900));
        assertTrue(editor.getPlaybackController().isPlaying());
        assertNear(3_900_000, timeline.getCurrentTime());
        assertEquals(0, timeline.getCurrentIndex());

        // 0.5 s into clip 2 at 2× is 1 s of its source and 5 s on the timeline.
        looper.idleFor(Duration.ofMillis(1_100));
        assertNear(5_000_000, timeline.getCurrentTime());
        assertEquals(1, timeline.getCurrentIndex());

        editor.togglePlayback();
        long paused = timeline.getCurrentTime();
        looper.idleFor(Duration.ofMillis(1_000));
        assertFalse(editor.getPlaybackController().isPlaying());
        // A paused player leaves the timeline where it stopped, though the clock ran on for a
        // second.
        assertEquals(paused, timeline.getCurrentTime());

        // A drag of the timeline to 4.5 s lands 0.5 s into clip 2.
        timeline.seekToPosition(0, (int) timeline.timeToPixels(4_500_000L));
        awaitSeekWorker();
        editor.togglePlayback();
        looper.idle();
        assertNear(4_500_000, timeline.getCurrentTime());
        assertEquals(1, timeline.getCurrentIndex());

        // 4.5 s + 1.4 s = 5.9 s, before the 6 s end; another 0.2 s passes the end, and playback
        // stops there.
        looper.idleFor(Duration.ofMillis(1_400));
        assertTrue(editor.getPlaybackController().isPlaying());
        looper.idleFor(Duration.ofMillis(200));
        assertFalse(editor.getPlaybackController().isPlaying());
        assertEquals("6.0 / 6.0 s", timeText.getText().toString());
    }

    private Movie twoClipMovie() throws Exception {
        VideoTrack videoTrack = new VideoTrack();
        AudioTrack audioTrack = new AudioTrack();
        for (int i = 0; i < 2; i++) {
            File clip = folder.newFile("clip" + i + ".mp4");
            // A few bytes are written so that each clip path names an existing file.
            Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
            videoTrack.getTrackList().add(new VideoTrack.VideoTrackItem(0, i, -1, clip.getPath(), 4_000_000L, 1280, 720));
            audioTrack.getTrackList().add(new AudioTrack.AudioTrackItem(0, 4_000_000L, clip.getPath()));
        }
        // Speed is set on both the clip and its sound. At 2×, the 4 s of source fills 2 s of
        // timeline, so the movie ends at 6 s.
        videoTrack.getTrackList().get(1).applySpeed(2f);
        audioTrack.getTrackList().get(1).changeSpeed(2f);
        Movie movie = new Movie();
        movie.frameType = "FRAME16_9";
        movie.setTracks(videoTrack, audioTrack);
        movie.computeTimeRanges();
        return movie;
    }

    /** Timeline seeks run on a worker thread, which posts them to the main Looper. */
    private void awaitSeekWorker() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5_000;
        // Spins while nothing is posted to the Looper, for at most 5 s. If the worker never posts,
        // the later checks fail rather than this wait hanging.
        while (looper.isIdle() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        looper.idle();
    }

    /** The timeline moves in whole pixels, 66 dp for each 4 s. */
    private static void assertNear(long expectedUs, long actualUs) {
        // 0.15 s of slack. At a density of 1, one pixel is 4,000,000 / 66 ≈ 60,600 µs, so about
        // two pixels of rounding are allowed.
        assertTrue("expected about " + expectedUs + " but was " + actualUs,
                Math.abs(expectedUs - actualUs) <= 150_000);
    }
}
