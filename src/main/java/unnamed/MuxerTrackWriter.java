/*
 * Guards all muxer access with one lock object, handle, which getHandle also exposes for callers
 * to wait on. addTrack registers a format per MediaType. When the second key arrives, it starts
 * the muxer and wakes any waiters. Samples written before the start or after release are dropped.
 * startTrack and stopTrack keep a set of running types, and when the last one stops, release stops
 * and frees the muxer, which happens at most once.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.selronex.videoedit.module.MediaType;

import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Writes a video and an audio track into a MediaMuxer. The muxer starts once both tracks are
 * added, and is stopped and released once both tracks are stopped.
 */
public final class MuxerTrackWriter implements TrackWriter {
    /**
     * Start waits until tracks holds two distinct MediaType keys; adding the same type twice
     * leaves the size at one.
     */
    private static final int TRACK_COUNT = 2;
    private final MediaMuxer muxer;
    private final Object handle = new Object();
    private final Map<MediaType, Integer> tracks = new EnumMap<>(MediaType.class);
    /**
     * Holds the types between startTrack and stopTrack; emptying it releases the muxer.
     */
    private final Set<MediaType> running = EnumSet.noneOf(MediaType.class);
    private boolean started;
    private boolean released;

    public MuxerTrackWriter(MediaMuxer muxer) {
        this.muxer = muxer;
    }

    @Override
    public Object getHandle() {
        return handle;
    }

    @Override
    public boolean isReady() {
        synchronized (handle) {
            return started;
        }
    }

    @Override
    public int addTrack(MediaType inType, MediaFormat format) {
        synchronized (handle) {
            int index = muxer.addTrack(format);
            tracks.put(inType, index);
            if (tracks.size() == TRACK_COUNT) {
                muxer.start();
                started = true;
                // Wakes threads waiting on handle for the muxer to start.
                handle.notifyAll();
            }
            return index;
        }
    }

    @Override
    public void writeSample(MediaType inType, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        synchronized (handle) {
            Integer index = tracks.get(inType);
            // Drops samples that arrive before start, after release, or for a type never added.
            if (started && !released && index != null) {
                muxer.writeSampleData(index, buffer, bufferInfo);
            }
        }
    }

    @Override
    public void startTrack(MediaType inType) {
        synchronized (handle) {
            running.add(inType);
        }
    }

    @Override
    public void stopTrack(MediaType inType) {
        synchronized (handle) {
            running.remove(inType);
            // This also releases when stopTrack names a type that was never started while the set
            // is empty.
            if (running.isEmpty()) {
                release();
            }
        }
    }

    @Override
    public boolean isFinished() {
        synchronized (handle) {
            return released;
        }
    }

    @Override
    public void release() {
        synchronized (handle) {
            // released makes a second call do nothing, so the muxer is never stopped or released
            // twice.
            if (!released) {
                released = true;
                // MediaMuxer.stop throws if start was never called, so a writer released before
                // both tracks were added only calls release.
                if (started) {
                    muxer.stop();
                }
                muxer.release();
            }
        }
    }
}
