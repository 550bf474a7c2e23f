package com.selronex.videoedit.media.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;

import com.selronex.daolib.operating.AudioTrack;
import com.selronex.daolib.operating.Movie;
import com.selronex.daolib.operating.VideoTrack;
import com.selronex.videoedit.OperatingQueue;
import com.selronex.videoedit.module.MediaType;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import unnamed.ComposeConfig;
import unnamed.OutAudioConfig;
import unnamed.OutVideoConfig;
import unnamed.TrackWriter;

@RunWith(RobolectricTestRunner.class)
public class VideoComposeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        OperatingQueue.setShared(null);
        ShadowMediaExtractor.reset();
    }

    /** A clip the device's extractor reads as one H.264 sample; the audio is 1 s of PCM. */
    private void addClip(VideoTrack videoTrack, AudioTrack audioTrack, int index) {
        String path = new File(folder.getRoot(), "clip" + index + ".mp4").getPath();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), new byte[]{0, 0, 0, 1, 0x65, 1, 2, 3});
        videoTrack.getTrackList().add(new VideoTrack.VideoTrackItem(MediaType.VIDEO.ordinal(), index, 0, path, 1_000_000L, 320, 240));
        audioTrack.getTrackList().add(pcmItem(0, path, 1_000_000L));
    }

    private static AudioTrack.AudioTrackItem pcmItem(int audioType, String path, long durationUs) {
        AudioTrack.AudioTrackItem item = new AudioTrack.AudioTrackItem(audioType, durationUs, path);
        item.setChannel(2);
        item.setSampleRate(44100);
        int frames = (int) (44100 * durationUs / 1_000_000L);
        ByteBuffer pcm = ByteBuffer.allocate(frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames * 2; i++) {
            pcm.putShort((short) (3000 * Math.sin(i / 20.0)));
        }
        pcm.flip();
        item.setAudioByteBuffer(pcm);
        return item;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void exportOfTwoClipsStartsTheMuxerWithVideoAndAudioAndReportsProgress() throws Exception {
        VideoTrack videoTrack = new VideoTrack();
        AudioTrack audioTrack = new AudioTrack();
        addClip(videoTrack, audioTrack, 0);
        addClip(videoTrack, audioTrack, 1);
        Movie movie = new Movie();
        movie.setTracks(videoTrack, audioTrack);
        movie.frameType = "FRAME16_9";
        movie.computeTimeRanges();
        // Music over the whole movie, so the two audio sources go through the mixer.
        AudioTrack.AudioTrackItem music = pcmItem(1, "music", 2_000_000L);
        music.getTimeLineRange().endTime = 2_000_000L;
        audioTrack.getTrackList().add(music);
        OperatingQueue.getInstance().enqueue(movie);

        // As MainActivity.saveVideo does it.
        File out = new File(folder.getRoot(), "vmaker_test.mp4");
        ComposeConfig config = new ComposeConfig(out.getPath(), 0, new OutVideoConfig(1080, 608, 30, 0), new OutAudioConfig(44100, 2, 2));
        VideoCompose composer = new VideoCompose();
        composer.composeVideo(OperatingQueue.getInstance().take(), config);
        List<Float> progress = Collections.synchronizedList(new ArrayList<>());
        composer.setProgressListener(value -> {
            progress.add(value);
            return Unit.INSTANCE;
        });

        // On a device the drawer's SurfaceTexture reports each frame the decoder renders into it;
        // Robolectric's does not, so the test makes that report.
        SurfaceTexture surfaceTexture = (SurfaceTexture) field(field(composer, "drawer"), "surfaceTexture");
        Method frameAvailable = SurfaceTexture.class.getDeclaredMethod("postEventFromNative", WeakReference.class);
        frameAvailable.setAccessible(true);
        Object writer = field(composer, "writer");
        TrackWriter trackWriter = (TrackWriter) field(writer, "mediaWriter");
        for (int i = 0; i < 300 && !(trackWriter.isReady() && progress.contains(100f)); i++) {
            frameAvailable.invoke(null, new WeakReference<>(surfaceTexture));
            Thread.sleep(50);
        }

        assertTrue(trackWriter.isReady());
        assertEquals(EnumSet.of(MediaType.VIDEO, MediaType.AUDIO), ((Map<MediaType, Integer>) field(trackWriter, "tracks")).keySet());
        // Frame progress, and 100 once both the video and the audio have ended.
        assertTrue(progress.get(0) >= 0f && progress.get(0) < 100f);
        assertTrue(progress.contains(100f));
    }
}
