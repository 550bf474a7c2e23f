/*
 * Drives an Android MediaCodec decoder for one track: it pulls samples from a MediaTrack into
 * codec input buffers and pulls decoded output back out, while subclasses handle rendering and
 * configuration. processFrame is the usual entry point: it feeds at most one sample, then drains
 * output until drainOutputBuffer returns false. The feed and drain sides share feedCount,
 * feedPaused, emptyReadCount and outputEnded to tell when queued video samples still owe output,
 * when input has stopped, and when the stream is finished. Audio data, format changes and end of
 * stream are reported through the DecodeCallback.
 */
package unnamed;

import android.media.MediaCodec;

import com.selronex.videoedit.module.MediaType;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDecoder {

    public MediaCodec decoder;

    public InputBuffer inputBuffer;

    public OutputBuffer outputBuffer;

    public TrackFormat format;

    /**
     * Counts video samples queued to the codec whose output has not yet been dequeued. It is
     * raised only for video input but lowered on every dequeued output buffer, and it is reset to
     * 0 after the empty-poll limit.
     */
    public final AtomicInteger feedCount = new AtomicInteger(0);

    public MediaTrack extractor;

    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public DecodeCallback callback;

    /**
     * Presentation time of the last video frame for which renderFrame returned true, or -1 before
     * any such frame; it is passed to the track on every read.
     */
    public long lastVideoTimeUs = -1L;

    /**
     * Set once input reaches end of stream, or while a format switch drains the codec; while it is
     * set, drainOutputBuffer keeps polling an empty codec instead of giving up at once.
     */
    public boolean feedPaused;

    /**
     * Latched when an end-of-stream output buffer is dequeued; after that processFrame no longer
     * drains.
     */
    public boolean outputEnded;

    /**
     * Consecutive empty polls while feedPaused is set; any real output buffer resets it.
     */
    public int emptyReadCount;

    public static final Companion companion = new Companion();

    /**
     * Assigning a track runs configure immediately, the same hook feedInputBuffer runs again after
     * a format switch.
     */
    public final void setExtractor(MediaTrack extractor) {
        this.extractor = extractor;
        this.configure();
    }

    /**
     * Returns true when the caller should poll again and false when draining should stop. The
     * media type comes from the track and falls back to VIDEO when there is no track or it reports
     * none; decoder and outputBuffer must already be set.
     */
    public final boolean drainOutputBuffer(long playTimeUs, long maxJudgeUs) {
        MediaType type = null;
        MediaTrack track = this.extractor;
        if (track != null) {
            MediaType trackType = track.getMediaType();
            if (trackType != null) {
                type = trackType;
            }
        }

        if (type == null) {
            type = MediaType.VIDEO;
        }

        MediaType mediaType = MediaType.VIDEO;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("drainOutPutBuffer ======================= ").append(type == mediaType ? "VIDEO" : "AUDIO").append(" ====================");
        Logger2.debug("BaseDecoder", stringBuilder.toString());
        MediaCodec decoder = this.decoder;

        // A timeout of 0 makes this a non-blocking poll; negative results are status codes rather
        // than buffer indices.
        int outputIndex = decoder.dequeueOutputBuffer(this.bufferInfo, 0L);
        if (outputIndex < 0) {
            if (type == mediaType) {
                StringBuilder message = (new StringBuilder()).append("outputIndex = ").append(outputIndex).append(" , feedCount = ");
                int count = this.feedCount.get();
                Logger2.debug("VideoCompose", message.append(count).toString());
                // Once input has stopped and no queued video sample is outstanding, nothing more
                // can come out, so polling stops here before any status is examined.
                if (this.feedPaused) {
                    if (this.feedCount.get() == 0) {
                        return false;
                    }
                }
            }

            switch (outputIndex) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    this.onOutputBuffersChanged();
                    return true;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    this.onOutputFormatChanged();
                    if (type == mediaType) {
                        stringBuilder = new StringBuilder();
                        MediaTrack currentTrack = this.extractor;
                        SampleExtractor sampleExtractor;
                        if (currentTrack instanceof SampleExtractor) {
                            sampleExtractor = (SampleExtractor) currentTrack;
                        } else {
                            sampleExtractor = null;
                        }

                        stringBuilder.append("INFO_OUTPUT_FORMAT_CHANGED-> currentReadIndex= ").append(sampleExtractor != null ? sampleExtractor.getCurrentReadIndex() : null);
                        Logger2.debug("testTime", stringBuilder.toString());
                        DecodeCallback callback = this.callback;
                        if (callback != null) {
                            MediaTrack latestTrack = this.extractor;
                            SampleExtractor latestExtractor = latestTrack instanceof SampleExtractor ? (SampleExtractor) latestTrack : null;
                            // The callback gets the track's current read index when the track is a
                            // SampleExtractor, and 0 otherwise.
                            int readIndex = latestExtractor != null ? latestExtractor.getCurrentReadIndex() : 0;
                            callback.onFormatChanged(readIndex);
                        }
                    }
                    return true;
                default:
                    // Handles any other status, such as no buffer being ready yet. While paused,
                    // up to 100 empty polls return true, and the next one clears both counters and
                    // stops draining. When not paused, the return below yields false after a
                    // single empty poll.
                    if (this.feedPaused) {
                        if (this.emptyReadCount < 100) {
                            ++this.emptyReadCount;
                            return true;
                        }

                        Logger2.info("testTime", "测试20次还是没有数据");
                        this.feedCount.set(0);
                        this.emptyReadCount = 0;
                        return false;
                    }
            }

            return this.feedPaused;
        } else {
            this.emptyReadCount = 0;
            this.feedCount.decrementAndGet();
            // Size and time are copied for every buffer, but the bytes are attached and handed on
            // only for non-empty audio; video goes through renderFrame instead.
            this.outputBuffer.setSize(this.bufferInfo.size);
            this.outputBuffer.setPresentationTimeUs(this.bufferInfo.presentationTimeUs);
            if (this.bufferInfo.size > 0 && type == MediaType.AUDIO) {
                this.outputBuffer.setBuffer(this.decoder.getOutputBuffer(outputIndex));
                DecodeCallback callback = this.callback;
                if (callback != null) {
                    ByteBuffer byteBuffer = this.outputBuffer.getBuffer();
                    long timeUs = this.outputBuffer.getPresentationTimeUs();
                    callback.onAudioData(byteBuffer, timeUs);
                }
            }

            // End of stream sets state 2, latches outputEnded and reports the type; returning
            // false ends the drain loop.
            if (this.bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                this.outputBuffer.setState(2);
                this.outputEnded = true;
                Logger2.info("testTime", " output ------ BUFFER_FLAG_END_OF_STREAM ");
                DecodeCallback callback = this.callback;
                if (callback != null) {
                    callback.onEndOfStream(type);
                }

                return false;
            }

            long timeUs = this.bufferInfo.presentationTimeUs;
            // renderFrame receives the output index and time; only a true result for video updates
            // lastVideoTimeUs.
            boolean rate = this.renderFrame(playTimeUs, maxJudgeUs, outputIndex, timeUs);
            this.outputBuffer.setState(1);
            if (rate && type == mediaType) {
                this.lastVideoTimeUs = timeUs;
            }

            return true;
        }
    }

    /**
     * Feeds at most one sample per call and does nothing when no codec input buffer is free.
     */
    public final void feedInputBuffer(long playTimeUs) {
        MediaType mediaType = null;
        MediaTrack mediaTrack = this.extractor;
        if (mediaTrack != null) {
            MediaType trackType = mediaTrack.getMediaType();
            if (trackType != null) {
                mediaType = trackType;
            }
        }

        if (mediaType == null) {
            mediaType = MediaType.VIDEO;
        }

        // With a play time other than -1, a pending sample later than that time is held back. For
        // example, a sample time of 40000 against a play time of 33000 returns here; a play time
        // of -1 disables the check.
        if (playTimeUs != -1L) {
            if (this.inputBuffer.getSampleTime() > playTimeUs) {
                return;
            }
        }

        MediaCodec decoder = this.decoder;

        int inputIndex = decoder.dequeueInputBuffer(0L);
        if (inputIndex >= 0) {
            this.inputBuffer.setBuffer(decoder.getInputBuffer(inputIndex));
            Integer readResult = null;

            mediaTrack = this.extractor;
            if (mediaTrack != null) {
                // The track fills inputBuffer and returns a status; with no track, readResult
                // stays null and only a positive size can queue anything.
                readResult = mediaTrack.read(this.inputBuffer, this.lastVideoTimeUs);
            }

            // A positive size is queued whatever status read returned; the status cases below
            // apply only to an empty read.
            int inputSize = this.inputBuffer.getSize();
            if (inputSize > 0) {
                decoder = this.decoder;

                long presentationTimeUs = this.inputBuffer.getSampleTime();
                decoder.queueInputBuffer(inputIndex, 0, inputSize, presentationTimeUs, 0);
                if (mediaType == MediaType.VIDEO) {
                    this.feedCount.incrementAndGet();
                }
            // read result 2: no more samples
            } else if (readResult != null && readResult == 2) {
                decoder = this.decoder;

                // An empty buffer flagged end of stream tells the codec input is done; feedPaused
                // then lets the drain side wait for the remaining output.
                decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                Logger2.info("testTime", "end intput ............");
                this.feedPaused = true;
            // read result 3: the next sample has another format, so drain and reconfigure first
            } else if (readResult != null && readResult == 3) {
                StringBuilder message = (new StringBuilder()).append("pre format chang .... feedCount = ");
                int count = this.feedCount.get();
                Logger2.info("testTime", message.append(count).toString());
                this.feedPaused = true;
                // Draining with maxJudgeUs of -1 until it returns false flushes frames decoded
                // under the old format before configure sets up the new one. Setting feedPaused
                // first makes the drain wait through empty polls instead of stopping at the first.
                if (this.feedCount.get() > 0) {
                    while (this.drainOutputBuffer(playTimeUs, -1L)) {
                    }
                }

                message = (new StringBuilder()).append("after format chang .... feedCount = ");
                count = this.feedCount.get();
                Logger2.info("testTime", message.append(count).toString());
                this.configure();
                this.feedPaused = false;
            } else if (readResult != null && readResult == -2) {
                Logger2.info("VideoCompose", "read noting ... ");
                // When nothing was read, an empty buffer with no flags hands the dequeued input
                // slot back to the codec.
                this.decoder.queueInputBuffer(inputIndex, 0, 0, 0L, 0);
            }
        }
    }

    public final MediaCodec getDecoder() {
        return this.decoder;
    }

    public final MediaTrack getExtractor() {
        return this.extractor;
    }

    public final OutputBuffer getOutputBuffer() {
        return this.outputBuffer;
    }

    /**
     * Does nothing; the format-change branch logs and notifies the callback itself.
     */
    public final void onOutputFormatChanged() {
    }

    public final void onOutputBuffersChanged() {
    }


    public final void setDecoder(MediaCodec decoder) {
        this.decoder = decoder;
    }


    public final void setFormat(TrackFormat format) {
        this.format = format;
    }




    public final void setInputBuffer(InputBuffer inputBuffer) {
        this.inputBuffer = inputBuffer;
    }



    public final void setOutputBuffer(OutputBuffer outputBuffer) {
        this.outputBuffer = outputBuffer;
    }


    /**
     * Releases the codec; decoder must have been set.
     */
    public final void release() {
        this.decoder.release();
    }

    /**
     * One decode step: feed at most one sample, then drain until drainOutputBuffer returns false,
     * skipping the drain once end of stream has been seen.
     */
    public final void processFrame(long playTimeUs, long maxJudgeUs) {
        this.feedInputBuffer(playTimeUs);
        if (!this.outputEnded) {
            while (this.drainOutputBuffer(playTimeUs, maxJudgeUs)) {
            }
        }

    }

    public final void setCallback(DecodeCallback callback) {
        this.callback = callback;
    }

    public static final class Companion {

        public Companion() {
        }

    }

    /**
     * Subclass hook, run by setExtractor and again after a format switch.
     */
    public abstract void configure();
    /**
     * Handles one decoded buffer at the given output index; for video, the boolean result decides
     * whether timeUs becomes lastVideoTimeUs.
     */
    public abstract boolean renderFrame(long playTimeUs, long maxJudgeUs, int index, long timeUs);

    public final TrackFormat getFormat() {
        return this.format;
    }

}
