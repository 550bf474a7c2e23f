package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.OperatingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The editor's preview of a two-clip movie whose second clip plays at 2×: clip 1 is 4 s on the
 * timeline, clip 2 is 4 s of source shown in 2 s, so the movie ends at 6 s.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PlaybackController controller;
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private long reportedMs = -1;
    private int reportedClip = -1;
    private Movie movie;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        movie = new Movie();
        VideoTrack videoTrack = new VideoTrack();
        AudioTrack audioTrack = new AudioTrack();
        for (int i = 0; i < 2; i++) {
            File clip = folder.newFile("clip" + i + ".mp4");
            Files.write(clip.toPath(), new byte[] {0, 0, 0, 24});
            VideoTrack.VideoTrackItem item = new VideoTrack.VideoTrackItem(0, i, -1, clip.getPath(), 4_000_000L, 1280, 720);
            videoTrack.getTrackList().add(item);
            audioTrack.getTrackList().add(new AudioTrack.AudioTrackItem(0, 4_000_000L, clip.getPath()));
        }
        videoTrack.getTrackList().get(1).applySpeed(2f);
        audioTrack.getTrackList().get(1).changeSpeed(2f);
        movie.setTracks(videoTrack, audioTrack);
        movie.computeTimeRanges();
        OperatingQueue.getInstance().enqueue(movie);

        controller = new PlaybackController();
        controller.bindVideoView((timestamp, trackIndex) -> {
            reportedMs = timestamp;
            reportedClip = trackIndex;
        });
    }

    private void startPreview() {
        controller.setMovie(movie);
        looper.idle();
    }

    @After
    public void tearDown() {
        controller.release();
        OperatingQueue.setShared(null);
    }

    @Test
    public void reloadAfterATrimReturnsToTheTimelinePosition() {
        startPreview();
        // Trimming 1 s off the head of clip 1 makes it 3 s long, so 3.5 s is 0.5 s into clip 2,
        // which is 1 s of its source.
        movie.getVideoTrack().getTrackList().get(0).getSelfRange().startClipTime = 1_000_000L;
        movie.getAudioTrack().getTrackList().get(0).getSelfRange().startClipTime = 1_000_000L;
        movie.computeTimeRanges();
        controller.load(movie, 3_500_000L);
        looper.idle();

        controller.play();
        looper.idle();
        assertEquals(1, reportedClip);
        assertEquals(1_000, reportedMs);
    }

    @Test
    public void overlayMusicJoinsAtItsTimelineStartAndPausesWithTheVideo() throws Exception {
        String music = folder.newFile("music.m4a").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(3_000, 0));
        AudioTrack.AudioTrackItem item = new AudioTrack.AudioTrackItem(1, 3_000_000L, music);
        item.getTimeLineRange().startTime = 1_000_000L;
        item.getTimeLineRange().endTime = 4_000_000L;
        movie.getAudioTrack().getTrackList().add(item);
        MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        startPreview();

        controller.play();
        looper.idleFor(Duration.ofMillis(900));
        assertNull(created[0]);
        looper.idleFor(Duration.ofMillis(600));
        assertTrue(created[0].isPlaying());
        assertNear(500, created[0].getCurrentPosition());

        controller.pause();
        assertFalse(created[0].isPlaying());
    }

    private static void assertNear(long expected, long actual) {
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) <= 60);
    }
}
