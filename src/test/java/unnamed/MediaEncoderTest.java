package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.selronex.videoedit.module.MediaType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaEncoderTest {

    /** Records what the encoder hands over. */
    private static final class RecordingWriter implements TrackWriter {
        final List<Long> samples = new ArrayList<>();
        final List<MediaType> stopped = new ArrayList<>();
        final Object handle = new Object();

        public Object getHandle() {
            return handle;
        }

        public boolean isReady() {
            return true;
        }

        public int addTrack(MediaType inType, MediaFormat format) {
            return 0;
        }

        public void writeSample(MediaType inType, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
            samples.add(bufferInfo.presentationTimeUs);
        }

        public void release() {
        }

        public boolean isFinished() {
            return false;
        }

        public void stopTrack(MediaType inType) {
            stopped.add(inType);
        }

        public void startTrack(MediaType inType) {
        }
    }

    @Test
    public void endOfStreamWritesWhatTheCodecStillHoldsThenStopsTheTrack() {
        RecordingWriter writer = new RecordingWriter();
        AudioEncoder encoder = new AudioEncoder(new OutAudioConfig(44100, 2, 2));
        encoder.start(writer);
        encoder.encodeFrame(new byte[4096], false, 0L);
        // The last block comes with the end of stream; it is still encoded and written.
        encoder.encodeFrame(new byte[4096], true, 23220L);

        assertEquals(2, writer.samples.size());
        assertTrue(writer.samples.get(1) > writer.samples.get(0));
        assertEquals(List.of(MediaType.AUDIO), writer.stopped);
        // Later frames are ignored once the stream has ended.
        encoder.encodeFrame(new byte[4096], false, 46440L);
        assertEquals(2, writer.samples.size());
    }
}
