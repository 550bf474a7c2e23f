/*
 * Shared fixture for the editor tests. Before each test it sets the app's API to an address that
 * refuses connections, clears the service host property, and opens MainActivity on a movie of
 * three clips of 3, 4 and 5 s, each with a thumbnail for every whole second. After each test it
 * destroys the activity unless that has already happened, then resets the OperatingQueue and
 * database singletons. Helpers run posted main-thread work, drag the timeline to an exact scroll
 * offset, and reach the timeline, the head Movie and the newest view in the main container.
 */
package com.selronex.videoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selronex.daolib.VmarkDataBase;
import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.Thumb;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.R;
import com.selronex.videoedit.view.trackWidget.VideoTimeTrackLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import unnamed.ServiceFactory;

/** Opens the editor with a three-clip movie, as the editor tests share it. */
abstract class EditorTestBase {
    /**
     * Clip lengths in microseconds, in timeline order.
     */
    static final long[] DURATIONS = {3_000_000L, 4_000_000L, 5_000_000L};
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The sticker page asks the API when the editor opens: a closed port on this machine answers.
        ApiStandIn.initApp(ApiStandIn.closedUrl());
        // System properties outlive a single test, so a host left here by an earlier test is
        // removed.
        System.clearProperty(ServiceFactory.HOST_PROPERTY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("movie", threeClipMovie());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // A test may already have destroyed the activity; the check keeps the controller from
        // taking it through pause, stop and destroy a second time.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        OperatingQueue.getInstance().clearAll();
        VmarkDataBase.getInstance().close();
        VmarkDataBase.instance = null;
    }


    static void settle() {
        // Moves the main Looper's clock 50 ms and runs what falls due, enough for posted clicks
        // and layout in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    void dragTo(int scrollX) {
        VideoTimeTrackLayout timeline = timeline();
        long t = SystemClock.uptimeMillis();
        float x = 300f;
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0));
        // A first 40 px step starts the drag before the step that sets the offset.
        x -= 40f;
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 10f, 0));
        // The finger moves by however far the scroll still is from the target. For example, at
        // scroll 40 with a target of 500, x drops by a further 460.
        x -= scrollX - timeline.getScrollX();
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 10f, 0));
        // Lifted 2 s after the last move with no further movement, so the lift carries no speed
        // for a fling and the scroll stays where the drag left it.
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, 10f, 0));
        settle();
        assertEquals(scrollX, timeline.getScrollX());
    }

    int clipWidth(int index) {
        settle();
        // Layout runs in settle() before the width is read, so the width is not that of an
        // unmeasured view.
        return timeline().getItemView(index).getWidth();
    }

    View topChild() {
        ViewGroup container = activity.findViewById(R.id.main_container);
        // The most recently added child of the main container.
        return container.getChildAt(container.getChildCount() - 1);
    }

    VideoTimeTrackLayout timeline() {
        return activity.trackGroupLayout.getVideoView();
    }

    static Movie head() {
        // The Movie that the queue's take() returns, which these tests read as the editor's
        // current movie.
        return OperatingQueue.getInstance().take();
    }

    static Movie threeClipMovie() {
        VideoTrack videoTrack = new VideoTrack();
        AudioTrack audioTrack = new AudioTrack();
        for (int i = 0; i < DURATIONS.length; i++) {
            // These paths name no real files; the editor is given thumbnails instead of reading
            // frames.
            String clip = "/clips/clip" + i + ".mp4";
            VideoTrack.VideoTrackItem item = new VideoTrack.VideoTrackItem(0, i, -1, clip, DURATIONS[i], 1920, 1080);
            // The bound is inclusive, so a 3 s clip gets thumbnails at 0, 1, 2 and 3 s: four in
            // all.
            for (long t = 0; t <= DURATIONS[i]; t += 1_000_000L) {
                item.getMaxThumbList().add(new Thumb(t, null));
            }
            videoTrack.getTrackList().add(item);
            audioTrack.getTrackList().add(new AudioTrack.AudioTrackItem(0, DURATIONS[i], clip));
        }
        Movie movie = new Movie();
        movie.setTracks(videoTrack, audioTrack);
        movie.computeTimeRanges();
        return movie;
    }
}
