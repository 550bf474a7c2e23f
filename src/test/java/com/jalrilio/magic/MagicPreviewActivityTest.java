/*
 * Starts MagicPreviewActivity under Robolectric with the template folder and two videos built in
 * setUp. It checks the Movie held by the shared MoviePlayer, the preview's music item,
 * tap-to-toggle playback, the music's sample rate and the save export. Robolectric shadows supply
 * the media stack: the extractor serves raw PCM or a short video sample, a codec that copies input
 * to output is registered as decoder and encoder, and the metadata retriever reports durations and
 * sizes. Music plays off the test thread, so the helpers poll with waitFor and advance the main
 * looper by hand. tearDown stops the audio player, releases MoviePlayer and clears the shared
 * OperatingQueue, because these singletons outlive each activity.
 */
package com.jalrilio.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.jalrilio.magic.player.MagicAudioPlayer;
import com.jalrilio.magic.view.MagicPreviewView;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.module.AudioType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AppContextHolder;
import unnamed.MoviePlayer;

/**
 * The template preview screen over a template folder with a two-scene story (2 s, then 3 s), its
 * clip template and 5 s of music, and two videos. The music decodes through a pass-through codec;
 * each write to the audio device takes 20 ms, as a device playing in real time would.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicPreviewActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Registered in setUp and removed in tearDown; the first test removes it for a while so the
     * music can run out quickly.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener device = (track, data, format) -> sleep(20);
    private File templateDir;
    private String musicPath;
    /**
     * Filled in setUp with two paths; intent() passes this same list.
     */
    private ArrayList<String> videos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        templateDir = folder.newFolder("template");
        // Two paragraphs, 0–2 s with scene index 0 and 2–5 s with scene index 1; the tests expect
        // clips at 0–2 000 000 and 2 000 000–5 000 000 µs.
        write("template.json", "{\"kind\":\"travel\",\"title\":\"Two\",\"paragraphs\":["
                + "{\"courseStartTime\":0,\"courseDuration\":2,\"sceneInfos\":[{\"index\":0,\"startTime\":0,\"duration\":2}]},"
                + "{\"courseStartTime\":2,\"courseDuration\":3,\"sceneInfos\":[{\"index\":1,\"startTime\":0,\"duration\":3}]}]}");
        // 5 s long with one 5 s sound, matching the story's total, and two 640x360 scenes.
        write("clip.json", "{\"length\":5,\"sounds\":[{\"duration\":5}],\"scenes\":["
                + "{\"activeAssetDuration\":1,\"pixelWidth\":640,\"pixelHeight\":360},"
                + "{\"activeAssetDuration\":1,\"pixelWidth\":640,\"pixelHeight\":360}]}");
        // 5 s × 44 100 frames × 4 bytes (2 channels of 16 bits) = 882 000 bytes of silence.
        byte[] pcm = new byte[5 * 44100 * 4];
        musicPath = new File(templateDir, "music.m4a").getPath();
        Files.write(new File(musicPath).toPath(), pcm);
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        // The extractor serves this registered track for the file's path, whatever the bytes on
        // disk or the .m4a name.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(musicPath), format, pcm);
        // The raw decoder copies each input buffer to its output, so the decoded PCM equals the
        // registered bytes.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        // The retriever reports duration in milliseconds: 5000 ms is the 5 s of music.
        ShadowMediaMetadataRetriever.addMetadata(musicPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        for (int i = 0; i < 2; i++) {
            File video = folder.newFile("video" + i + ".mp4");
            // The 1280x720 size that assertClip checks comes from the metadata registered next,
            // not from these bytes.
            Files.write(video.toPath(), new byte[] {0, 0, 0, 24});
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
            videos.add(video.getPath());
        }
        ShadowAudioTrack.addAudioDataListener(device);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(device);
        // Stopping and releasing the singletons keeps one test's playback from carrying into the
        // next.
        MagicAudioPlayer.Companion.obtainInstance().stop();
        MoviePlayer.getInstance().release();
        // Clearing the shared queue drops any movie a save queued.
        OperatingQueue.setShared(null);
    }

    @Test
    public void previewsTheVideosAtTheScenesTimesWithTheMusicAndTapTogglesPlayback() {
        MagicPreviewActivity activity = start(intent()).get();
        MagicPreviewView preview = activity.findViewById(R.id.magic_preview);

        Movie movie = MoviePlayer.getInstance().movie;
        assertEquals(2, movie.getVideoTrack().getTrackList().size());
        // Clip times are in microseconds on the movie timeline.
        assertClip(movie.getVideoTrack().getTrackList().get(0), videos.get(0), 0L, 2_000_000L);
        assertClip(movie.getVideoTrack().getTrackList().get(1), videos.get(1), 2_000_000L, 5_000_000L);
        assertEquals(5_000_000L, movie.getTotalVideoDuration());
        assertEquals(musicPath, preview.audioTrackItem.sourceUrl);
        assertEquals(AudioType.MUSIC.ordinal(), preview.audioTrackItem.audioType);
        // The music item spans the whole 5 s of the movie.
        assertEquals(5_000_000L, preview.audioTrackItem.getTimeLineRange().endTime);

        MagicAudioPlayer audio = MagicAudioPlayer.Companion.obtainInstance();
        // The audio starts on its own thread after start(), so its state is polled.
        waitFor(audio::isPlaying);
        assertTrue(MoviePlayer.getInstance().isPlaying());

        preview.performClick();
        // The tap pauses both players: the audio player's status becomes 5, the movie stops and
        // the play icon shows.
        assertEquals(5, audio.getStatus());
        assertTrue(!MoviePlayer.getInstance().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.magic_iv_play).getVisibility());

        preview.performClick();
        // The resume is posted to the main looper, so the looper is run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audio.isPlaying());
        assertTrue(MoviePlayer.getInstance().isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.magic_iv_play).getVisibility());

        // Once the music and the movie have run out, a tap starts both again from the beginning.
        ShadowAudioTrack.removeAudioDataListener(device);
        // Without the 20 ms pacing, the music's remaining writes run at once, so the audio player
        // reaches idle quickly.
        waitFor(audio::isIdle);
        // Six seconds of main-looper time outlast the 5 s movie, so it ends and stops playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(!MoviePlayer.getInstance().isPlaying());
        // Pacing is restored before the replay so the music plays at real-time speed again.
        ShadowAudioTrack.addAudioDataListener(device);
        preview.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MoviePlayer.getInstance().isPlaying());
        // Window 0 at position 0 shows the replay restarted at the first clip rather than from the
        // end.
        assertEquals(0, MoviePlayer.getInstance().player.getCurrentWindowIndex());
        assertEquals(0L, MoviePlayer.getInstance().getCurrentPosition());
        waitFor(audio::isPlaying);

        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSameVideoPickedForBothScenesFillsBoth() {
        ArrayList<String> twice = new ArrayList<>(Arrays.asList(videos.get(0), videos.get(0)));
        // Both scenes are given the same path.
        start(intent().putStringArrayListExtra("videoLists", twice));

        Movie movie = MoviePlayer.getInstance().movie;
        assertEquals(2, movie.getVideoTrack().getTrackList().size());
        assertClip(movie.getVideoTrack().getTrackList().get(0), videos.get(0), 0L, 2_000_000L);
        // The second clip still sits at 2–5 s, with the same source as the first.
        assertClip(movie.getVideoTrack().getTrackList().get(1), videos.get(0), 2_000_000L, 5_000_000L);
    }

    @Test
    public void musicAt48kHzIsPlayedAtItsOwnRate() throws Exception {
        // With music.m4a deleted, the 48 kHz file written next is the folder's music.
        new File(musicPath).delete();
        // 5 s × 48 000 frames × 4 bytes = 960 000 bytes.
        byte[] pcm = new byte[5 * 48000 * 4];
        String music = new File(templateDir, "music48k.m4a").getPath();
        Files.write(new File(music).toPath(), pcm);
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 48000, 2);
        format.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music), format, pcm);
        ShadowMediaMetadataRetriever.addMetadata(music, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // Synchronized because the listener is called from the thread writing audio while the test
        // thread reads the list.
        List<Integer> rates = Collections.synchronizedList(new ArrayList<>());
        ShadowAudioTrack.OnAudioDataWrittenListener rate = (track, data, written) -> rates.add(written.getSampleRate());
        ShadowAudioTrack.addAudioDataListener(rate);
        try {
            start(intent());
            waitFor(() -> !rates.isEmpty());
            // The first write's format carries 48000, so output is opened at the file's own rate
            // and not at 44 100.
            assertEquals(48000, (int) rates.get(0));
        } finally {
            // Removed in finally so the listener cannot leak into later tests, even when an
            // assertion fails.
            ShadowAudioTrack.removeAudioDataListener(rate);
        }
    }

    @Test
    public void saveExportsTheMovieWithItsMusicAtFullHdAndShowsProgress() {
        List<MediaFormat> encoders = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaCodec.CodecConfig.Codec codec = new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                // Records each format the encoder is configured with, for the size and frame-rate
                // checks below.
                encoders.add(format);
            }
        };
        // 1 << 16 gives 65 536-byte input and output buffers.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, codec));
        for (String video : videos) {
            // Each video also gets an extractor track here, which only this test needs.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(video),
                    MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720), new byte[] {0, 0, 0, 1, 0x65, 1, 2, 3});
        }
        MagicPreviewActivity activity = start(intent()).get();
        MagicPreviewView preview = activity.findViewById(R.id.magic_preview);
        waitFor(MagicAudioPlayer.Companion.obtainInstance()::isPlaying);
        // The tap pauses playback before saving.
        preview.performClick();

        activity.findViewById(R.id.tv_save).performClick();

        waitFor(() -> !encoders.isEmpty());
        // The export encoder is configured at 1920x1080 and 30 fps, although the sources are
        // 1280x720.
        assertEquals(1920, encoders.get(0).getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(1080, encoders.get(0).getInteger(MediaFormat.KEY_HEIGHT));
        assertEquals(30, encoders.get(0).getInteger(MediaFormat.KEY_FRAME_RATE));
        // take() returns the movie queued for export; its MUSIC items must be exactly the
        // preview's single audio item.
        Movie movie = OperatingQueue.getInstance().take();
        assertEquals(Collections.singletonList(preview.audioTrackItem), movie.getAudioTrack().getItemsByType(AudioType.MUSIC.ordinal()));
        TextView progress = activity.findViewById(unnamed.R.id.magic_save_tv_progress);
        waitFor(() -> {
            // Progress updates are posted to the main looper, so the looper is idled inside each
            // poll until the text reads 100%.
            shadowOf(Looper.getMainLooper()).idle();
            return progress.getText().toString().equals("100%");
        });
        assertEquals(View.VISIBLE, activity.findViewById(unnamed.R.id.magic_save_ll_success).getVisibility());
        // A second after 100 % the file is copied to Pictures and the gallery is told of the copy.
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        // The first broadcast is the media scan of the copy.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File copy = new File(scan.getData().getPath());
        // The copy lands directly in the Pictures directory of external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), copy.getParentFile());
        // The copy has the same length as out.mp4, the save path that intent() sets.
        assertEquals(new File(folder.getRoot(), "out.mp4").length(), copy.length());

        activity.findViewById(unnamed.R.id.magic_save_btn).performClick();
        // The success view's button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    private ActivityController<MagicPreviewActivity> start(Intent intent) {
        // setup() takes the activity through create, start and resume before the views are looked
        // up.
        ActivityController<MagicPreviewActivity> controller = Robolectric.buildActivity(MagicPreviewActivity.class, intent).setup();
        MagicPreviewView preview = controller.get().findViewById(R.id.magic_preview);
        // The music is decoded off the main thread; the preview is built 500 ms after start.
        waitFor(() -> preview.audioTrackItem.getChannel() == 2);
        // Gives the background work 100 ms of real time before the looper is advanced.
        sleep(100);
        // The main looper's clock moves only when advanced, so the delayed preview build runs
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller;
    }

    private Intent intent() {
        // savePath is in the temp root, where the save test reads out.mp4 to compare with its
        // copy.
        return new Intent(RuntimeEnvironment.getApplication(), MagicPreviewActivity.class)
                .putExtra("templatePath", templateDir.getPath())
                .putExtra("savePath", new File(folder.getRoot(), "out.mp4").getPath())
                .putStringArrayListExtra("videoLists", videos);
    }

    private static void assertClip(VideoTrack.VideoTrackItem clip, String path, long start, long end) {
        assertEquals(path, clip.sourceUrl);
        assertEquals(start, clip.getTimeLineRange().startTime);
        assertEquals(end, clip.getTimeLineRange().endTime);
        // The 1280x720 size comes from the retriever metadata set in setUp.
        assertEquals(1280, clip.width);
        assertEquals(720, clip.height);
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(templateDir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 500 polls, 10 ms apart, which is about 5 s of real time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            sleep(10);
        }
        // Checked again after the loop, so a timeout fails the test instead of passing silently.
        assertTrue(condition.getAsBoolean());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }
}
