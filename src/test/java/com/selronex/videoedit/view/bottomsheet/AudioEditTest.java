package com.selronex.videoedit.view.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.GsonBuilder;
import com.selronex.daolib.MainActivity;
import com.selronex.daolib.VmarkDataBase;
import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.R;
import com.selronex.videoedit.module.AudioType;
import com.selronex.videoedit.view.seekbar.VolumeWaterSeekBar;
import com.selronex.videoedit.view.trackWidget.VideoAudioTrackLayout;
import com.selronex.videoedit.view.trackWidget.VideoTimeTrackLayout;
import com.selronex.videoedit.view.trackWidget.audio.AudioClipLayout;
import com.selronex.videoedit.view.trackWidget.audio.AudioTimeTrackLayout;
import com.selronex.soundeditlib.SoundFileScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import android.media.MediaMetadataRetriever;
import android.widget.PopupWindow;

import com.selronex.videoedit.view.trackWidget.audio.AudioWaveFormView;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import androidx.recyclerview.widget.RecyclerView;

import com.selronex.videoedit.ui.fragment.MusicFragment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The editor's audio jobs on a movie, with the timeline and the sheets joined as the editor joins
 * them (showAudioRecorderBottomSheetLayout, addAudioFromIntent, audioItemClick).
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
        if (VmarkDataBase.instance != null) {
            VmarkDataBase.getInstance().close();
            VmarkDataBase.instance = null;
        }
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
        waitFor(() -> movie.getAudioTrack().getItemsByType(AudioType.RECORD.getIndex()).size() == 1
                && sheet.findViewById(R.id.audio_clip_layout).getVisibility() == View.VISIBLE);

        AudioTrack.AudioTrackItem item = movie.getAudioTrack().getItemsByType(AudioType.RECORD.getIndex()).get(0);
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

    private static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10f, 0);
    }

    @Test
    public void addedMusicShowsOnTheAudioRowMovesTrimsAndKeepsItsVolumeInTheDraft() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.wav");
        SoundFileScreenTest.writeWav(song, SoundFileScreenTest.steps(16_000), 2, 8000);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(song.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // As addAudioFromIntent: a music item of the file's length at the playhead.
        AudioTrack.AudioTrackItem music = new AudioTrack.AudioTrackItem(AudioType.MUSIC.getIndex(),
                unnamed.TimeUtils.convertDuration(unnamed.MediaUtils.getDuration(song.getPath())), song.getPath());
        music.getTimeLineRange().endTime = music.getDuration();
        movie.getAudioTrack().getTrackItems().add(music);
        // As audioItemClick for the music type.
        movie.getAudioTrack().showAudioType = AudioType.MUSIC.getIndex();
        AudioTimeTrackLayout row = trackLayout.getAudioView();
        row.updateAudioTrack(movie.getAudioTrack());
        assertEquals(2, row.getChildCount());
        assertEquals(200, row.getChildAt(1).getLayoutParams().width);

        AudioRecorderBottomSheetLayout sheet = openSheet(1, music);
        AudioClipLayout clip = sheet.findViewById(R.id.audio_clip_layout);
        waitFor(() -> ((AudioWaveFormView) clip.findViewById(R.id.audio_wave_from)).getAudioTrackItem() == music);
        assertEquals(2, music.getChannel());
        assertEquals(16_000 * 4, music.getAudioByteBuffer().remaining());

        // Long-press inside the clip's box, then drag it 50 px (0.5 s) to the right.
        float x = clip.getWidth() / 2f + 10;
        clip.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        clip.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 50));
        clip.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 50));
        assertEquals(500_000L, music.getTimeLineRange().startTime);
        assertEquals(2_500_000L, music.getTimeLineRange().endTime);

        setFromPlayhead(2_000_000L, R.id.tv_set_end);
        assertEquals(2_000_000L, music.getTimeLineRange().endTime);
        assertEquals(500_000L, music.getSelfRange().endClipTime);

        sheet.findViewById(R.id.ll_volume).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((VolumeWaterSeekBar) popup.getContentView().findViewById(R.id.volume_seek_bar)).setProgress(30f);
        popup.dismiss();
        sheet.findViewById(R.id.tv_complete).performClick();

        row.updateAudioTrack(movie.getAudioTrack());
        FrameLayout.LayoutParams placed = (FrameLayout.LayoutParams) row.getChildAt(1).getLayoutParams();
        assertEquals(150, placed.width);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2 + 50, placed.leftMargin);

        // As the editor saves a draft.
        VmarkDataBase.setAppContext(RuntimeEnvironment.getApplication());
        movie.serializeAudioTrack();
        VmarkDataBase.getInstance().movieDao().insert(movie);
        String json = VmarkDataBase.getInstance().getMovieDao().getAll().get(0).jsonFromAudioTrack;
        AudioTrack saved = new GsonBuilder().setVersion(1.0).create().fromJson(json, AudioTrack.class);
        assertEquals(0.3f, saved.getItemsByType(AudioType.MUSIC.getIndex()).get(0).getVolumn(), 0.0001f);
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
