/*
 * Builds a one-clip movie, a video item and its origin audio item, and puts it in the shared
 * OperatingQueue. Each test then hosts the music volume sheet or the music list fragment in a
 * plain FrameLayout set as the activity's content. The volume test checks that closing undoes a
 * change and that apply-all writes the seek bar's value to both the music and origin items. The
 * list test checks that deleting a row removes that item from the movie and the row from the list.
 */
package com.selronex.videoedit.view.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selronex.daolib.MainActivity;
import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.R;
import com.selronex.videoedit.module.AudioType;
import com.selronex.videoedit.ui.fragment.MusicFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The music volume sheet and the music list on a movie, as the editor's bottom bar shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicSheetsTest {
    private MainActivity activity;
    private FrameLayout container;
    private Movie movie;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        VideoTrack videoTrack = new VideoTrack();
        // The clip's 5_000_000L matches the length given to its origin audio item on the next
        // lines.
        videoTrack.getTrackList().add(new VideoTrack.VideoTrackItem(0, 0, 0, "/clips/a.mp4", 5_000_000L, 1920, 1080));
        AudioTrack audioTrack = new AudioTrack();
        audioTrack.getTrackList().add(new AudioTrack.AudioTrackItem(AudioType.ORIGIN.getIndex(), 5_000_000L, "/clips/a.mp4"));
        movie = new Movie();
        movie.setTracks(videoTrack, audioTrack);
        // Enqueued so that code taking from the shared queue finds this movie.
        OperatingQueue.getInstance().enqueue(movie);
    }

    @After
    public void tearDown() {
        // Clears the shared queue so this test's movie does not carry into the next one.
        OperatingQueue.setShared(null);
    }

    @Test
    public void theVolumeSheetRestoresOnCloseAndAppliesToAll() {
        AudioTrack.AudioTrackItem music = new AudioTrack.AudioTrackItem(AudioType.MUSIC.getIndex(), 1_000_000L, "/m.mp3");
        movie.getAudioTrack().getTrackItems().add(music);
        // The origin item from setUp is kept so the test can check that apply-all reaches it as
        // well as the music item.
        AudioTrack.AudioTrackItem origin = movie.getAudioTrack().getMainItems().get(0);
        MusicVolumeBottomSheetLayout sheet = new MusicVolumeBottomSheetLayout(400, activity);
        container.addView(sheet);
        sheet.setAudioTrackItemData(music);

        // Changed after the sheet has taken the item, so the close button has to undo it; the test
        // expects 1 afterwards.
        music.setVolumn(0.8f);
        sheet.findViewById(R.id.iv_music_close).performClick();
        assertEquals(1f, music.getVolumn(), 0f);

        // Progress 60 becomes volume 0.6, so volume equals progress divided by 100.
        sheet.volumeSeekBar.setProgress(60f);
        sheet.findViewById(R.id.tv_apply_all).performClick();
        // The small tolerance covers 60/100 not being exact in float.
        assertEquals(0.6f, music.getVolumn(), 0.0001f);
        assertEquals(0.6f, origin.getVolumn(), 0.0001f);
    }

    @Test
    public void theMusicListDeletesTheItemOfTheTappedRow() {
        AudioTrack.AudioTrackItem music = new AudioTrack.AudioTrackItem(AudioType.MUSIC.getIndex(), 1_000_000L, "/m.mp3");
        AudioTrack.AudioTrackItem record = new AudioTrack.AudioTrackItem(AudioType.RECORD.getIndex(), 1_000_000L, "/r.wav");
        movie.getAudioTrack().getTrackItems().add(music);
        movie.getAudioTrack().getTrackItems().add(record);
        // A fragment transaction needs a container with an id to attach to, so the container is
        // emptied and given a generated id.
        container.removeAllViews();
        container.setId(View.generateViewId());
        MusicFragment fragment = new MusicFragment();
        fragment.setMovie(movie);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        // Running the main looper's queue lets the posted work bind the rows before they are
        // counted.
        ShadowLooper.shadowMainLooper().idle();
        RecyclerView rows = fragment.requireView().findViewById(R.id.music_recycle_view);
        // Three rows: the origin item from setUp plus the music and record items.
        assertEquals(3, rows.getChildCount());

        // Row 2 holds the record item, the last one added. After its delete, the movie keeps the
        // origin and music items.
        rows.getChildAt(2).findViewById(R.id.img_delete).performClick();
        // The row removal is posted, so the looper runs again before the child count is checked.
        ShadowLooper.shadowMainLooper().idle();

        assertEquals(2, movie.getAudioTrack().getTrackItems().size());
        assertTrue(movie.getAudioTrack().getTrackItems().contains(music));
        assertEquals(2, rows.getChildCount());
    }
}
