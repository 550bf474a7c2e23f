/*
 * Tests the audio features of the MainActivity editor on a movie with one 5_000_000 clip that has
 * a matching ORIGIN audio item. Each test drives the editor through EventBus messages and views,
 * then reads the movie that OperatingQueue currently holds. The tests cover a picked song that is
 * dragged, trimmed, turned down and saved; a voice-over that starts only once the record
 * permission is granted and feeds shadow AudioRecord data; the countdown being cut off; and muting
 * the original sound. shownSheet finds the recorder sheet, touch builds pointer events, and
 * polling loops wait for background work to come back to the main looper.
 */
package com.selronex.videoedit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.selronex.daolib.VmarkDataBase;
import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.Thumb;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.soundeditlib.SoundFileScreenTest;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.R;
import com.selronex.videoedit.module.AudioType;
import com.selronex.videoedit.view.bottomsheet.AudioRecorderBottomSheetLayout;
import com.selronex.videoedit.view.seekbar.VolumeWaterSeekBar;
import com.selronex.videoedit.view.trackWidget.audio.AudioClipLayout;
import com.selronex.videoedit.view.trackWidget.audio.AudioTimeTrackLayout;
import com.selronex.videoedit.view.trackWidget.audio.AudioWaveFormView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.EventMessage;

@RunWith(RobolectricTestRunner.class)
public class EditorAudioTest {
    /**
     * The order matters: grant arrays such as {-1, 0} line up with it, so RECORD_AUDIO is denied
     * and storage granted.
     */
    private static final String[] RECORD = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String clip;

    /**
     * The clip file is created empty and only its path is used; the movie gets one video item and
     * one ORIGIN audio item of the same length and source before it goes into the intent.
     */
    @Before
    public void setUp() throws Exception {
        VmarkDataBase.setAppContext(RuntimeEnvironment.getApplication());
        File clipFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        clipFile.createNewFile();
        clip = clipFile.getPath();
        VideoTrack.VideoTrackItem video = new VideoTrack.VideoTrackItem(0, 0, -1, clip, 5_000_000L, 1920, 1080);
        // Adds six thumbs, at t = 0, 1_000_000, ..., 5_000_000, since the bound is inclusive.
        for (long t = 0; t <= 5_000_000L; t += 1_000_000L) {
            video.getMaxThumbList().add(new Thumb(t, null));
        }
        VideoTrack videoTrack = new VideoTrack();
        videoTrack.getTrackList().add(video);
        AudioTrack audioTrack = new AudioTrack();
        audioTrack.getTrackList().add(new AudioTrack.AudioTrackItem(AudioType.ORIGIN.getIndex(), 5_000_000L, clip));
        Movie movie = new Movie();
        movie.setTracks(videoTrack, audioTrack);
        // The time ranges are computed after setTracks, from the tracks just set.
        movie.computeTimeRanges();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("movie", movie);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Lets the work the activity posted during setup run before any test acts.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        VmarkDataBase.getInstance().close();
        VmarkDataBase.instance = null;
        // The shared queue is reset so that the next test's activity does not see this movie.
        OperatingQueue.setShared(null);
    }

    /**
     * Read fresh each time, so assertions see the edits the activity has made to the current
     * movie.
     */
    private static Movie movie() {
        return OperatingQueue.getInstance().take();
    }

    /**
     * Returns null when no recorder sheet is a direct child of main_container; the tests use this
     * to check that the sheet closed or never opened.
     */
    private AudioRecorderBottomSheetLayout shownSheet() {
        ViewGroup main = activity.findViewById(R.id.main_container);
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof AudioRecorderBottomSheetLayout) {
                return (AudioRecorderBottomSheetLayout) main.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A single-pointer event at (x, 10) with equal down and event times and no meta state.
     */
    private static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10f, 0);
    }

    @Test
    public void pickedMusicMovesTrimsAndShowsOnTheAudioRowAndItsVolumeReachesTheDraft() throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.wav");
        // The song's duration comes from the shadow metadata, 2000, which is what turns into the
        // 2_000_000 duration asserted below.
        SoundFileScreenTest.writeWav(song, SoundFileScreenTest.steps(16_000), 2, 8000);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(song.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");

        // Posting EventMessage(8) is expected to start MusicSelectActivity for a result; the
        // picked path is sent back with result code 1 in the "sourceUrl" extra.
        EventBus.getDefault().post(new EventMessage(8));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MusicSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker.intent, 1, new Intent().putExtra("sourceUrl", song.getPath()));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(400));

        AudioTrack.AudioTrackItem music = movie().getAudioTrack().getItemsByType(AudioType.MUSIC.getIndex()).get(0);
        assertEquals(2_000_000L, music.getDuration());
        AudioRecorderBottomSheetLayout sheet = shownSheet();
        AudioClipLayout clip = sheet.findViewById(R.id.audio_clip_layout);
        // The waveform is bound in the background; this polls for up to 10 s of real time until it
        // holds this exact item.
        long deadline = System.currentTimeMillis() + 10_000;
        while (((AudioWaveFormView) clip.findViewById(R.id.audio_wave_from)).getAudioTrackItem() != music
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // Long-press inside the clip's box, then drag it 10 px to the right.
        float usPerPixel = activity.trackGroupLayout.getVideoView().getOnePix2Time();
        long start = music.getTimeLineRange().startTime;
        float x = clip.getWidth() / 2f + 10;
        clip.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(600));
        clip.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 10));
        clip.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 10));
        assertEquals(start + 10 * usPerPixel, music.getTimeLineRange().startTime, usPerPixel);
        long end = music.getTimeLineRange().endTime;
        assertEquals(2_000_000L, end - music.getTimeLineRange().startTime, usPerPixel);

        // Trim the tail at the playhead.
        activity.trackGroupLayout.getVideoView().setCurrentTime(2_000_000L);
        activity.trackGroupLayout.findViewById(R.id.tv_set_end).performClick();
        assertEquals(2_000_000L, music.getTimeLineRange().endTime);
        assertEquals(end - 2_000_000L, music.getSelfRange().endClipTime);

        // Setting the popup seek bar to 30 is saved as volume 0.3, as the assertion on the draft
        // shows.
        sheet.findViewById(R.id.ll_volume).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((VolumeWaterSeekBar) popup.getContentView().findViewById(R.id.volume_seek_bar)).setProgress(30f);
        popup.dismiss();
        sheet.findViewById(R.id.tv_complete).performClick();
        ShadowLooper.idleMainLooper();

        // Child 1 of the audio row is the music clip; its left margin less half the screen width
        // is start / onePixToUs, and its width covers start up to 2_000_000.
        AudioTimeTrackLayout row = activity.trackGroupLayout.getAudioView();
        assertEquals(2, row.getChildCount());
        FrameLayout.LayoutParams placed = (FrameLayout.LayoutParams) row.getChildAt(1).getLayoutParams();
        assertEquals((int) (music.getTimeLineRange().startTime / movie().onePixToUs),
                placed.leftMargin - activity.getResources().getDisplayMetrics().widthPixels / 2);
        assertEquals((int) ((2_000_000L - music.getTimeLineRange().startTime) / movie().onePixToUs), placed.width);

        // The saved draft is read back with a version-1.0 Gson, the way DraftProjectActivityTest
        // writes drafts.
        activity.saveDraftAndExit();
        String json = VmarkDataBase.getInstance().getMovieDao().getAll().get(0).jsonFromAudioTrack;
        AudioTrack saved = new GsonBuilder().setVersion(1.0).create().fromJson(json, AudioTrack.class);
        assertEquals(0.3f, saved.getItemsByType(AudioType.MUSIC.getIndex()).get(0).getVolumn(), 0.0001f);
    }

    @Test
    public void aVoiceOverIsRecordedOnlyOnceTheRecordPermissionIsGranted() throws Exception {
        // In the first attempt only storage is granted, and result code 3 with {-1, 0} reports
        // RECORD_AUDIO as denied, so no sheet opens and only the origin audio item remains.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventBus.getDefault().post(new EventMessage(10));
        activity.onRequestPermissionsResult(3, RECORD, new int[]{-1, 0});
        ShadowLooper.idleMainLooper();
        assertEquals(null, shownSheet());
        assertEquals(1, movie().getAudioTrack().getTrackItems().size());

        shadowOf(activity.getApplication()).grantPermissions(RECORD);
        EventBus.getDefault().post(new EventMessage(10));
        AudioRecorderBottomSheetLayout sheet = shownSheet();

        AtomicInteger fed = new AtomicInteger();
        // The fake source fills every requested short with alternating +3000 and -3000 and counts
        // all the shorts it hands out.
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
        sheet.findViewById(R.id.img_recorder).performClick();
        // 4 x 1100 ms of looper time runs the countdown and the recording timer; then up to 20 s
        // of real time are allowed for the RECORD item to appear.
        for (int i = 0; i < 4; i++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1100));
        }
        long deadline = System.currentTimeMillis() + 20_000;
        while (movie().getAudioTrack().getItemsByType(AudioType.RECORD.getIndex()).isEmpty()
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowAudioRecord.clearSource();
        AudioTrack.AudioTrackItem item = movie().getAudioTrack().getItemsByType(AudioType.RECORD.getIndex()).get(0);
        // The recording stops once it covers the five seconds left on the timeline.
        long expected = fed.get() / 2 * 1_000_000L / 44100;
        assertTrue(expected >= 5_000_000L && expected < 5_100_000L);
        assertEquals(expected, item.getDuration());
        assertEquals(0L, item.getTimeLineRange().startTime);
        assertEquals(expected, item.getTimeLineRange().endTime);
        // The file holds the 44-byte WAV header plus 2 bytes for each 16-bit short fed.
        assertEquals(44 + fed.get() * 2L, new File(item.getSourceUrl()).length());

        // The sheet turns to clip editing: the start is set from the playhead.
        AudioWaveFormView wave = sheet.findViewById(R.id.audio_clip_layout).findViewById(R.id.audio_wave_from);
        // The sheet rebinds its waveform to the new item in the background; once it has, set-start
        // with the playhead at 1_000_000 moves both the timeline start and the clip start there.
        deadline = System.currentTimeMillis() + 10_000;
        while (wave.getAudioTrackItem() != item && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        activity.trackGroupLayout.getVideoView().setCurrentTime(1_000_000L);
        activity.trackGroupLayout.findViewById(R.id.tv_set_start).performClick();
        assertEquals(1_000_000L, item.getTimeLineRange().startTime);
        assertEquals(1_000_000L, item.getSelfRange().startClipTime);
    }

    @Test
    public void closingTheSheetDuringTheLastCountdownDigitRecordsNothing() {
        shadowOf(activity.getApplication()).grantPermissions(RECORD);
        EventBus.getDefault().post(new EventMessage(10));
        AudioRecorderBottomSheetLayout sheet = shownSheet();
        sheet.findViewById(R.id.img_recorder).performClick();
        // the countdown shows 3, 2, 1 before recording: the tap comes while the 1 is showing
        TextView digit = sheet.findViewById(R.id.tv_count_down);
        // Runs main-looper tasks one by one, at most 1000, until the countdown digit reads "1".
        for (int i = 0; i < 1000 && !"1".contentEquals(digit.getText()); i++) {
            ShadowLooper.shadowMainLooper().runOneTask();
        }
        assertEquals("1", digit.getText().toString());
        // Completing during the last digit closes the sheet within 1500 ms of looper time and
        // leaves the record button unselected.
        sheet.findViewById(R.id.tv_complete).performClick();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1500));
        assertEquals(null, shownSheet());
        assertFalse(sheet.findViewById(R.id.img_recorder).isSelected());
    }

    @Test
    public void mutingTheOriginalSoundSilencesTheClipsAudio() {
        // EventMessage(17, true) sets the main audio item's volume to 0 and mutes playback; false
        // brings both back to 1.
        EventBus.getDefault().post(new EventMessage(17, true));
        assertEquals(0f, movie().getAudioTrack().getMainItems().get(0).getVolumn(), 0f);
        assertTrue(activity.getPlaybackController().isMuted());
        EventBus.getDefault().post(new EventMessage(17, false));
        assertEquals(1f, movie().getAudioTrack().getMainItems().get(0).getVolumn(), 0f);
        assertFalse(activity.getPlaybackController().isMuted());
    }
}
