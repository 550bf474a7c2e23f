package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.selronex.videoedit.media.compose.VideoCompose;
import com.selronex.videoedit.module.MediaType;

import java.io.IOException;
import java.util.List;

/**
 * Decodes the clips of one track in timeline order: video frames are rendered into the surface,
 * one at a time, each waiting until the drawer has drawn it.
 */
public final class TrackReader {
    private final Renderer renderer;
    private final SampleExtractor extractor;

    public TrackReader(MediaType type, List<TrackBean> clips, Surface surface) {
        extractor = new SampleExtractor(type, clips);
        renderer = new Renderer(surface);
        renderer.setFormat(new TrackFormat());
        renderer.setInputBuffer(new InputBuffer());
        renderer.setOutputBuffer(new OutputBuffer());
        extractor.setOutput(renderer.getFormat());
        renderer.setExtractor(extractor);
    }

    public BaseDecoder getRenderer() {
        return renderer;
    }

    /** Feeds one sample and drains; the result's state is 2 once the last clip has ended. */
    public OutputBuffer read(long playTimeUs, long maxJudgeUs) {
        renderer.processFrame(playTimeUs, maxJudgeUs);
        return renderer.getOutputBuffer();
    }

    public void release() {
        renderer.release();
        extractor.release();
    }

    private final class Renderer extends BaseDecoder {
        private final Surface surface;
        private long clipStartUs;

        Renderer(Surface surface) {
            this.surface = surface;
        }

        /** A new codec for the format of the clip now read. */
        @Override
        public void configure() {
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
            clipStartUs = TrackReader.this.extractor.getClipStartUs();
            MediaFormat format = getFormat().mediaFormat;
            try {
                decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            decoder.configure(format, surface, null, 0);
            decoder.start();
        }

        /**
         * Frames before the clip's start (decoded from the key frame before it) are dropped; the
         * others go to the surface, and the decoder waits for the drawer to take each.
         */
        @Override
        public boolean renderFrame(long playTimeUs, long maxJudgeUs, int index, long timeUs) {
            boolean render = extractor.getMediaType() != MediaType.AUDIO && timeUs >= clipStartUs;
            Object lock = VideoCompose.Companion.getLock();
            synchronized (lock) {
                decoder.releaseOutputBuffer(index, render);
                if (render) {
                    try {
                        lock.wait(FRAME_WAIT_MS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            return render;
        }
    }

    private static final long FRAME_WAIT_MS = 500;
}
