/*
 * Drives the editor's export of a built Movie under Robolectric and checks both the Movie row it
 * leaves in the database and the PCM handed to the audio encoder. Each clip path is registered
 * with the shadow media extractor as one video track, and a WAV holding its sound is written to
 * the same path. save() opens MainActivity on the movie, waits for decoded audio, clicks save, and
 * polls the Movie DAO while firing frame-available events on every SurfaceTexture the shadow has
 * recorded. Recorded textures, queue, extractor tracks and database singleton are all static, so
 * tearDown resets each one after every test.
 */
package com.selronex.videoedit.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Handler;

import com.selronex.daolib.VmarkDataBase;
import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.Thumb;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.soundeditlib.SoundFileScreenTest;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.R;
import com.selronex.videoedit.module.AudioType;
import com.selronex.videoedit.module.MediaType;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.StoragePaths;

/** The editor's save: MainActivity.saveVideo through VideoCompose to the muxed file and its Movie row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorExportTest.FrameReportingSurfaceTexture.class)
public class EditorExportTest {
    /**
     * Holds the clip and music files; JUnit creates a fresh folder for each test and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Keeps each SurfaceTexture that is given a frame listener, so the test can report frames on it. */
    @Implements(SurfaceTexture.class)
    public static class FrameReportingSurfaceTexture {
        /**
         * Static, so it outlives a test and is cleared in tearDown. Listeners may be added while
         * save() iterates the list, and copy-on-write iteration works on a snapshot, so it never
         * throws ConcurrentModificationException.
         */
        static final List<SurfaceTexture> LISTENED = new CopyOnWriteArrayList<>();
        /**
         * Robolectric injects the SurfaceTexture this shadow instance stands behind.
         */
        @RealObject
        SurfaceTexture real;

        @Implementation
        protected void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener, Handler handler) {
            LISTENED.add(real);
            // Forwards to the real method through the @Direct reflector, so the listener is still
            // installed. Without this call the listener would never be stored, and the frame
            // events fired in save() would reach nobody.
            reflector(SurfaceTextureReflector.class, real).setOnFrameAvailableListener(listener, handler);
        }

        @ForType(SurfaceTexture.class)
        interface SurfaceTextureReflector {
            @Direct
            void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener, Handler handler);
        }
    }

    @After
    public void tearDown() {
        FrameReportingSurfaceTexture.LISTENED.clear();
        OperatingQueue.getInstance().clearAll();
        ShadowMediaExtractor.reset();
        // Closed before the field is nulled, so the next test's getInstance builds a new database
        // instead of reusing this closed one.
        VmarkDataBase.getInstance().close();
        VmarkDataBase.instance = null;
    }

    /**
     * A clip the device's extractor reads as one H.264 sample and one second of stereo 44.1 kHz
     * sound, whose samples all hold 1000 times the clip's number plus one.
     */
    private void addClip(VideoTrack videoTrack, AudioTrack audioTrack, int index) throws Exception {
        // One path serves as both the extractor's data-source key and the on-disk WAV, so the
        // clip's picture and its sound are found under the same name.
        File file = new File(folder.getRoot(), "clip" + index + ".mp4");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), new byte[]{0, 0, 0, 1, 0x65, 1, 2, 3});
        // Interleaved stereo holds two shorts per frame, so 2 × 44100 shorts is 44100 frames,
        // exactly one second. Clip 0 is filled with 1000 and clip 1 with 2000.
        short[] sound = new short[2 * 44100];
        Arrays.fill(sound, (short) (1000 * (index + 1)));
        SoundFileScreenTest.writeWav(file, sound, 2, 44100);
        // The 1,000,000 µs duration matches the one second of WAV sound written above.
        VideoTrack.VideoTrackItem item = new VideoTrack.VideoTrackItem(MediaType.VIDEO.ordinal(), index, 0, file.getPath(), 1_000_000L, 320, 240);
        item.getMaxThumbList().add(new Thumb(0, null));
        videoTrack.getTrackList().add(item);
        // Each clip gets a matching audio item with the same one-second length, read from the same
        // file.
        audioTrack.getTrackList().add(new AudioTrack.AudioTrackItem(0, 1_000_000L, file.getPath()));
    }

    @Test
    public void saveExportsTheTwoClipMovieToAMuxedFileAndAMovieRow() throws Exception {
        // Installed before save() so that the export finds this encoder when it asks for AAC.
        ByteArrayOutputStream encoded = keepEncodedSound();
        VideoTrack videoTrack = new VideoTrack();
        AudioTrack audioTrack = new AudioTrack();
        addClip(videoTrack, audioTrack, 0);
        addClip(videoTrack, audioTrack, 1);
        Movie movie = new Movie();
        movie.setTracks(videoTrack, audioTrack);
        // Runs after setTracks, once both tracks hold their items.
        movie.computeTimeRanges();
        // On a device each SurfaceTexture reports the frames rendered into it; Robolectric's do
        // not, so save() makes that report while the export runs.
        List<Movie> rows = save(movie);

        assertEquals(1, rows.size());
        // The exported movie is a work, so the Drafts tab leaves it out.
        assertFalse(rows.get(0).isDraft);
        File out = new File(rows.get(0).outPath);
        assertEquals(StoragePaths.getVideoDir(), out.getParent());
        assertTrue(out.getName().startsWith("vmaker_") && out.getName().endsWith(".mp4"));
        // Samples reach the file only once the muxer has started, which takes both tracks.
        assertTrue(out.length() > 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.export_success), ShadowToast.getTextOfLatestToast());

        // The audio encoder is handed each clip's sound once: clip 0's second, silence where it
        // has no more, then clip 1 from its start.
        ShortBuffer pcm = ByteBuffer.wrap(encoded.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        List<int[]> runs = new ArrayList<>();
        while (pcm.hasRemaining()) {
            short sample = pcm.get();
            if (runs.isEmpty() || runs.get(runs.size() - 1)[0] != sample) {
                runs.add(new int[]{sample, 0});
            }
            runs.get(runs.size() - 1)[1]++;
        }
        // The first run must be exactly 88200 samples, so clip 0's second reaches the encoder
        // neither cut short nor repeated.
        assertArrayEquals(new int[]{1000, 2 * 44100}, runs.get(0));
        assertEquals(0, runs.get(1)[0]);
        assertEquals(2000, runs.get(2)[0]);
        // && binds tighter than ||: there must be exactly three runs, or a fourth run that is
        // silence after clip 1.
        assertTrue(runs.size() == 3 || runs.size() == 4 && runs.get(3)[0] == 0);
    }

    /** An AAC encoder that keeps the PCM it is handed. */
    private static ByteArrayOutputStream keepEncodedSound() {
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        // Input and output buffers are both 16384 bytes. The codec writes each input buffer
        // unchanged to its output, so the output always has room, and it also appends the bytes to
        // the shared stream.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> {
            byte[] pcm = new byte[in.remaining()];
            in.get(pcm);
            encoded.write(pcm, 0, pcm.length);
            out.put(pcm);
        }));
        return encoded;
    }

    /** Opens the editor on movie, saves it and returns the Movie rows once one is written, or none after 30 s. */
    private List<Movie> save(Movie movie) throws Exception {
        // Set before any database call, because the DAO is reached through this singleton.
        VmarkDataBase.setAppContext(RuntimeEnvironment.getApplication());
        movie.frameType = "FRAME16_9";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("movie", movie);
        // setup() takes the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // Sound is decoded off the test thread. Each audio item of the editor's movie gets up to
        // 200 × 10 ms = 2 s to receive its buffer before the save button is pressed.
        for (AudioTrack.AudioTrackItem item : OperatingQueue.getInstance().take().getAudioTrack().getTrackList()) {
            for (int i = 0; i < 200 && item.getAudioByteBuffer() == null; i++) {
                Thread.sleep(10);
            }
        }
        // Granted before the click, so the save path finds the storage permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.get().findViewById(R.id.tv_right).performClick();
        // The private static method that SurfaceTexture uses to deliver frame-available callbacks.
        // Calling it with a WeakReference to a texture runs that texture's listener.
        Method frameAvailable = SurfaceTexture.class.getDeclaredMethod("postEventFromNative", WeakReference.class);
        frameAvailable.setAccessible(true);
        List<Movie> rows = VmarkDataBase.getInstance().getMovieDao().getAll();
        // Up to 300 rounds of 50 ms of Looper time plus a 50 ms sleep, about 30 s in all. Each
        // round runs posted main-thread work, reports a frame on every listened texture, lets the
        // export threads run, then queries again.
        for (int i = 0; i < 300 && rows.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            for (SurfaceTexture texture : FrameReportingSurfaceTexture.LISTENED) {
                frameAvailable.invoke(null, new WeakReference<>(texture));
            }
            Thread.sleep(50);
            rows = VmarkDataBase.getInstance().getMovieDao().getAll();
        }
        // The activity is torn down whether or not a row appeared. An empty list is returned on
        // timeout, so the caller's size check fails.
        controller.pause().stop().destroy();
        return rows;
    }

    @Test
    public void aClipUnderTwoPiecesOfMusicIsSaved() throws Exception {
        // The stream is not read here, but the AAC encoder must still be installed for the export
        // to have one.
        keepEncodedSound();
        VideoTrack videoTrack = new VideoTrack();
        AudioTrack audioTrack = new AudioTrack();
        addClip(videoTrack, audioTrack, 0);
        Movie movie = new Movie();
        movie.setTracks(videoTrack, audioTrack);
        movie.computeTimeRanges();
        // Music added twice at the clip's start: three sounds play at once.
        for (int i = 1; i <= 2; i++) {
            File file = new File(folder.getRoot(), "music" + i + ".wav");
            short[] sound = new short[2 * 44100];
            Arrays.fill(sound, (short) (1000 * (i + 1)));
            SoundFileScreenTest.writeWav(file, sound, 2, 44100);
            // Each music item is one second long, filled with 2000 and then 3000, so with the
            // clip's 1000 there are three different sounds.
            AudioTrack.AudioTrackItem music = new AudioTrack.AudioTrackItem(AudioType.MUSIC.getIndex(), 1_000_000L, file.getPath());
            // The timeline range ends at 1 s, so both pieces cover the whole clip.
            music.getTimeLineRange().endTime = 1_000_000L;
            audioTrack.getTrackList().add(music);
        }

        assertEquals(1, save(movie).size());
    }

    @Test
    public void aClipTrimmedByThreeMillisecondsKeepsItsLeftAndRightSound() throws Exception {
        ByteArrayOutputStream encoded = keepEncodedSound();
        VideoTrack videoTrack = new VideoTrack();
        AudioTrack audioTrack = new AudioTrack();
        File file = new File(folder.getRoot(), "clip.mp4");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), new byte[]{0, 0, 0, 1, 0x65, 1, 2, 3});
        short[] sound = new short[2 * 44100];
        // Even indices are the left channel and odd indices the right, so left holds 1000 and
        // right holds -1000 in every frame.
        for (int i = 0; i < sound.length; i += 2) {
            sound[i] = 1000;
            sound[i + 1] = -1000;
        }
        SoundFileScreenTest.writeWav(file, sound, 2, 44100);
        VideoTrack.VideoTrackItem item = new VideoTrack.VideoTrackItem(MediaType.VIDEO.ordinal(), 0, 0, file.getPath(), 1_000_000L, 320, 240);
        item.getMaxThumbList().add(new Thumb(0, null));
        // The picture is cut by the same 3 ms as its sound below.
        item.getSelfRange().startClipTime = 3_000L;
        videoTrack.getTrackList().add(item);
        AudioTrack.AudioTrackItem clipSound = new AudioTrack.AudioTrackItem(0, 1_000_000L, file.getPath());
        // 3 ms of 44.1 kHz stereo 16-bit sound is 529.2 bytes, which is not a whole frame.
        clipSound.getSelfRange().startClipTime = 3_000L;
        audioTrack.getTrackList().add(clipSound);
        Movie movie = new Movie();
        movie.setTracks(videoTrack, audioTrack);
        movie.computeTimeRanges();

        assertEquals(1, save(movie).size());

        ShortBuffer pcm = ByteBuffer.wrap(encoded.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        // The first encoded short must be a left sample and the second a right one. A start that
        // fell partway through a 4-byte frame would give a right sample first, or a value built
        // from bytes of two samples.
        assertEquals(1000, pcm.get(0));
        assertEquals(-1000, pcm.get(1));
    }
}
