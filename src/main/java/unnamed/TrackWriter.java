/*
 * Declares a sink whose tracks are added per MediaType with a MediaFormat and then fed encoded
 * buffers described by MediaCodec.BufferInfo, with per-track start and stop, readiness and finish
 * checks, and release.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.selronex.videoedit.module.MediaType;

import java.nio.ByteBuffer;

public interface TrackWriter {
    Object getHandle();
    boolean isReady();

    int addTrack(MediaType inType, MediaFormat format);

    void writeSample(MediaType inType, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);

    void release();

    boolean isFinished();

    void stopTrack(MediaType inType);

    void startTrack(MediaType inType);
}
