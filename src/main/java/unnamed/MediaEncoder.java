package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.selronex.videoedit.module.MediaType;

import java.nio.ByteBuffer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base for an encoder that pushes raw frames through a MediaCodec and writes the encoded output to
 * a TrackWriter. Subclasses supply the codec and the hooks.
 */
public abstract class MediaEncoder {

    public TrackWriter muxer;
    public boolean initialized;
    public MediaCodec codec;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public int frameCount;
    public final String tag = "BaseEncoder";
    public boolean finished;
    public long lastPresentationTimeUs = -1;

    public abstract MediaType getMediaType();

    public abstract void onEndOfStream();

    public abstract void onFormatReady(MediaFormat mediaFormat);

    public abstract void onInitialize();

    public abstract void onMuxerAttached();

    public abstract void onOutputFormatChanged();

    public abstract void writeOutput(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    /**
     * onInitialize runs only on the first start. onMuxerAttached runs on every start, so attaching
     * a new writer does not reinitialize.
     */
    public final void start(TrackWriter trackWriter) {
        this.muxer = trackWriter;
        if (!this.initialized) {
            onInitialize();
            this.initialized = true;
        }
        onMuxerAttached();
    }

    /**
     * Throws when no writer is attached. Once a call passes endOfStream true, every later call
     * returns at once. A null frame skips input but still drains. Every throwable leaves unchecked
     * through sneakyThrow.
     */
    public final void encodeFrame(byte[] frame, boolean endOfStream, long timeUs) {
        try {
            if (this.muxer == null) {
                throw new Exception("Muxer doNot attach exception");
            }
            if (this.finished) {
                return;
            }
            // This is set before feeding and draining, so a call that throws still blocks later
            // frames after end of stream.
            this.finished = endOfStream;
            if (frame != null) {
                feedInput(frame, endOfStream, timeUs);
            }
            drainOutput(endOfStream, timeUs);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Throws if setCodec was never called.
     */
    public final MediaCodec getCodec() {
        MediaCodec mediaCodec = this.codec;
        if (mediaCodec == null) {
            Intrinsics.throwUninitializedPropertyAccessException("codec");
        }
        return mediaCodec;
    }

    public final TrackWriter getMuxer() {
        return this.muxer;
    }

    public final String getTag() {
        return this.tag;
    }

    /**
     * End of stream tells the codec that the input has ended and writes what it still holds until
     * its end-of-stream buffer (or 100 empty polls of 10 ms), then resets frameCount, stops and
     * releases the codec and calls onEndOfStream.
     */
    public final void drainOutput(boolean endOfStream, long timeUs) throws InterruptedException {
        String typeName;
        if (endOfStream) {
            if (getMediaType() == MediaType.VIDEO) {
                getCodec().signalEndOfInputStream();
            } else {
                feedInput(new byte[0], true, timeUs);
            }
            int idle = 0;
            while (idle < 100) {
                int index = getCodec().dequeueOutputBuffer(this.bufferInfo, 10000);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    onOutputFormatChanged();
                }
                if (index < 0) {
                    idle++;
                    continue;
                }
                idle = 0;
                boolean last = (this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                // The tail keeps the order of what was written before it.
                writeOutputBuffer(index, Math.max(this.bufferInfo.presentationTimeUs, this.lastPresentationTimeUs + 1));
                if (last) {
                    break;
                }
            }
            this.frameCount = 0;
            releaseCodec();
            onEndOfStream();
            return;
        }
        int outputIndex;
        // Poll until the codec hands out an output buffer, or has none ready: a codec that needs
        // more input first gets it with the next frame.
        while (true) {
            if (getMediaType() == MediaType.VIDEO) {
                typeName = "VIDEO";
            } else {
                typeName = "AUDIO";
            }
            outputIndex = getCodec().dequeueOutputBuffer(this.bufferInfo, 10000);
            Logger2.e(this.tag, "processOutPutBuffer->" + typeName + " outPutIndex = " + outputIndex + " , time = " + timeUs + ", endOfStream = " + endOfStream);
            if (outputIndex >= 0) {
                break;
            }
            // Nothing ready within 10 ms returns. A format change calls onOutputFormatChanged; any
            // other negative code retries.
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                onOutputFormatChanged();
            }
        }
        // Video output takes the caller's timeUs; audio keeps the codec's timestamp.
        writeOutputBuffer(outputIndex, getMediaType() == MediaType.VIDEO ? timeUs : this.bufferInfo.presentationTimeUs);
    }

    /**
     * Writes output buffer index at ptsUs under the writer's lock and gives it back to the codec.
     */
    private void writeOutputBuffer(int outputIndex, long ptsUs) throws InterruptedException {
        String typeName = getMediaType() == MediaType.VIDEO ? "VIDEO" : "AUDIO";
        ByteBuffer outputBuffer = getCodec().getOutputBuffer(outputIndex);
        // Flags are compared for equality, so a buffer carrying several flags takes the write
        // path. Flags of exactly BUFFER_FLAG_CODEC_CONFIG zero the size, so nothing is written but
        // the buffer is still released.
        if (this.bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
            Logger2.e(this.tag, typeName + " BUFFER_FLAG_END_OF_STREAM");
        }
        if (this.bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
            this.bufferInfo.size = 0;
        }
        if (this.bufferInfo.size > 0) {
            this.bufferInfo.presentationTimeUs = ptsUs;
            this.lastPresentationTimeUs = ptsUs;
            // This narrows the buffer to its valid bytes: offset 16 and size 1200 give
            // position 16 and limit 1216.
            if (outputBuffer != null) {
                outputBuffer.position(this.bufferInfo.offset);
            }
            if (outputBuffer != null) {
                outputBuffer.limit(this.bufferInfo.offset + this.bufferInfo.size);
            }
            TrackWriter trackWriter = this.muxer;
            Intrinsics.checkNotNull(trackWriter);
            // This runs under the writer's handle lock. An encoder that finds the writer ready
            // wakes any waiters. Otherwise it waits once until notified and then writes either
            // way. An interrupt while waiting propagates.
            synchronized (trackWriter.getHandle()) {
                getMediaType();
                if (trackWriter.isReady()) {
                    trackWriter.getHandle().notifyAll();
                } else {
                    trackWriter.getHandle().wait();
                }
                writeOutput(outputBuffer, this.bufferInfo);
            }
        }
        getCodec().releaseOutputBuffer(outputIndex, false);
    }

    /**
     * The input timeout is 0, so when no input buffer is free the frame is dropped without error.
     */
    public final void feedInput(byte[] frame, boolean endOfStream, long timeUs) {
        int length;
        int inputIndex = getCodec().dequeueInputBuffer(0);
        if (getMediaType() == MediaType.VIDEO) {
        }
        if (inputIndex >= 0) {
            boolean hasData = true;
            if (frame.length == 0) {
                hasData = false;
            }
            // An empty final frame only signals end of stream
            if (hasData || !endOfStream) {
                ByteBuffer inputBuffer = getCodec().getInputBuffer(inputIndex);
                if (inputBuffer != null) {
                    inputBuffer.clear();
                }
                Intrinsics.checkNotNull(inputBuffer);
                // Frames larger than the input buffer are cut: 5000 bytes into 4096 free bytes
                // queues 4096.
                if (frame.length > inputBuffer.remaining()) {
                    length = inputBuffer.remaining();
                } else {
                    length = frame.length;
                }
                inputBuffer.put(frame, 0, length);
                inputBuffer.position(0);
                // A non-empty frame is queued with flags 0, even on end of stream.
                getCodec().queueInputBuffer(inputIndex, 0, length, timeUs, 0);
                return;
            }
            // An empty final frame queues zero bytes at time 0 with the end-of-stream flag.
            getCodec().queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /**
     * Stops and then releases the codec. The field still holds the released instance, so encoding
     * again needs setCodec first.
     */
    public final void releaseCodec() {
        getCodec().stop();
        getCodec().release();
    }

    public final void setCodec(MediaCodec mediaCodec) {
        Intrinsics.checkNotNullParameter(mediaCodec, "<set-?>");
        this.codec = mediaCodec;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally. The RuntimeException return type only lets callers write throw
        // sneakyThrow(t), so the compiler sees the path end.
        throw (T) thrown;
    }
}
