package com.selronex.videoedit.view.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.selronex.daolib.MainActivity;
import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.R;
import com.selronex.videoedit.module.AudioType;
import com.selronex.videoedit.view.trackWidget.VideoAudioTrackLayout;
import com.selronex.videoedit.view.trackWidget.VideoTimeTrackLayout;
import com.selronex.videoedit.view.trackWidget.audio.AudioClipLayout;
import com.selronex.videoedit.view.trackWidget.audio.AudioWaveFormView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;




import androidx.recyclerview.widget.RecyclerView;

import com.selronex.videoedit.ui.fragment.MusicFragment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The audio sheets and the music list on a movie, joined to the timeline as the editor joins them
 * (showAudioRecorderBottomSheetLayout, BottomVideoFunctionLayout).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioEditTest {
    private MainActivity activity;
    private FrameLayout container;
    private VideoAudioTrackLayout trackLayout;
    private Movie movie;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        VideoTrack videoTrack = new VideoTrack();
        videoTrack.getTrackList().add(new VideoTrack.VideoTrackItem(0, 0, 0, "/clips/a.mp4", 5_000_000L, 1920, 1080));
        AudioTrack audioTrack = new AudioTrack();
        audioTrack.getTrackList().add(new AudioTrack.AudioTrackItem(AudioType.ORIGIN.getIndex(), 5_000_000L, "/clips/a.mp4"));
        movie = new Movie();
        movie.setTracks(videoTrack, audioTrack);
        movie.onePixToUs = 10_000f;
        OperatingQueue.getInstance().enqueue(movie);
        trackLayout = new VideoAudioTrackLayout(activity);
        container.addView(trackLayout);
        VideoTimeTrackLayout timeline = trackLayout.getVideoView();
        timeline.setTotalTime(5_000_000L);
        timeline.setOnePix2Time(10_000f);
        timeline.setTotalWidth(500);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        OperatingQueue.setShared(null);
    }

    private AudioRecorderBottomSheetLayout openSheet(int type, AudioTrack.AudioTrackItem item) {
        AudioRecorderBottomSheetLayout sheet = new AudioRecorderBottomSheetLayout(type, 600, activity, null, 0);
        sheet.attachTrackLayout(trackLayout);
        if (item != null) {
            sheet.setClipData(item);
        }
        container.addView(sheet);
        return sheet;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.shadowMainLooper().idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void setFromPlayhead(long time, int buttonId) {
        trackLayout.getVideoView().setCurrentTime(time);
        trackLayout.findViewById(buttonId).performClick();
    }

    @Test
    public void recordsAVoiceOverIntoARecordItemOfTheFedLength() throws Exception {
        trackLayout.getVideoView().setTotalTime(1_000_000L);
        AtomicInteger fed = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? 3000 : -3000);
                }
                fed.addAndGet(sizeInShorts);
                return sizeInShorts;
            }
        });
        AudioRecorderBottomSheetLayout sheet = openSheet(0, null);

        sheet.findViewById(R.id.img_recorder).performClick();
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        waitFor(() -> movie.getAudioTrack().getItemsByType(AudioType.RECORD.getIndex()).size() == 1);
        AudioTrack.AudioTrackItem item = movie.getAudioTrack().getItemsByType(AudioType.RECORD.getIndex()).get(0);
        View clip = sheet.findViewById(R.id.audio_clip_layout);
        waitFor(() -> clip.getVisibility() == View.VISIBLE
                && ((AudioWaveFormView) clip.findViewById(R.id.audio_wave_from)).getAudioTrackItem() == item);

        // The recording stops once it covers the second left on the timeline.
        long expected = fed.get() / 2 * 1_000_000L / 44100;
        assertTrue(expected >= 1_000_000L && expected < 1_100_000L);
        assertEquals(expected, item.getDuration());
        assertEquals(0L, item.getTimeLineRange().startTime);
        assertEquals(expected, item.getTimeLineRange().endTime);
        assertEquals(44 + fed.get() * 2L, new File(item.getSourceUrl()).length());

        setFromPlayhead(200_000L, R.id.tv_set_start);
        setFromPlayhead(800_000L, R.id.tv_set_end);
        assertEquals(200_000L, item.getTimeLineRange().startTime);
        assertEquals(800_000L, item.getTimeLineRange().endTime);
        assertEquals(200_000L, item.getSelfRange().startClipTime);
        assertEquals(expected - 800_000L, item.getSelfRange().endClipTime);
    }

    @Test
    public void theVolumeSheetSavesRestoresAndAppliesToAll() {
        AudioTrack.AudioTrackItem music = new AudioTrack.AudioTrackItem(AudioType.MUSIC.getIndex(), 1_000_000L, "/m.mp3");
        movie.getAudioTrack().getTrackItems().add(music);
        AudioTrack.AudioTrackItem origin = movie.getAudioTrack().getMainItems().get(0);
        MusicVolumeBottomSheetLayout sheet = new MusicVolumeBottomSheetLayout(400, activity);
        container.addView(sheet);
        sheet.setAudioTrackItemData(music);

        sheet.volumeSeekBar.setProgress(30f);
        sheet.findViewById(R.id.iv_music_complete).performClick();
        assertEquals(0.3f, music.getVolumn(), 0.0001f);
        assertEquals(1f, origin.getVolumn(), 0f);

        sheet.setAudioTrackItemData(music);
        music.setVolumn(0.8f);
        sheet.findViewById(R.id.iv_music_close).performClick();
        assertEquals(0.3f, music.getVolumn(), 0.0001f);

        sheet.volumeSeekBar.setProgress(60f);
        sheet.findViewById(R.id.tv_apply_all).performClick();
        assertEquals(0.6f, music.getVolumn(), 0.0001f);
        assertEquals(0.6f, origin.getVolumn(), 0.0001f);
    }

    @Test
    public void theMusicListDeletesTheItemOfTheTappedRow() {
        AudioTrack.AudioTrackItem music = new AudioTrack.AudioTrackItem(AudioType.MUSIC.getIndex(), 1_000_000L, "/m.mp3");
        AudioTrack.AudioTrackItem record = new AudioTrack.AudioTrackItem(AudioType.RECORD.getIndex(), 1_000_000L, "/r.wav");
        movie.getAudioTrack().getTrackItems().add(music);
        movie.getAudioTrack().getTrackItems().add(record);
        container.removeAllViews();
        container.setId(View.generateViewId());
        MusicFragment fragment = new MusicFragment();
        fragment.setMovie(movie);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        ShadowLooper.shadowMainLooper().idle();
        RecyclerView rows = fragment.requireView().findViewById(R.id.music_recycle_view);
        assertEquals(3, rows.getChildCount());

        rows.getChildAt(2).findViewById(R.id.img_delete).performClick();
        ShadowLooper.shadowMainLooper().idle();

        assertEquals(2, movie.getAudioTrack().getTrackItems().size());
        assertTrue(movie.getAudioTrack().getTrackItems().contains(music));
        assertEquals(2, rows.getChildCount());
    }
}
