/*
 * Mixes PCM tracks in native code and hands the mixed bytes back to Java. An AudioMixer creates a
 * native context fixed at 2 channels and 44100 Hz, with 2 passed as bitsPerSample. Each Track
 * creates its own native context bound to that mixer handle. A track is registered with addTrack,
 * fed with Track.input, and the mix is pulled with readOutput. A handle of zero means released, so
 * every entry point checks for a positive handle before calling native code. release frees all
 * registered tracks before the mixer.
 */
package com.jalrilio.avaudio;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class AudioMixer {
    /**
     * Math.round of 23219.954648526076 gives 23220 microseconds.
     */
    public static final long FRAME_DURATION_US = Math.round(23219.954648526076);

    public long nativeHandle = 0;
    /**
     * Direct buffer that native code can write into; readOutput returns this same instance on
     * every call.
     */
    public ByteBuffer outputBuffer = ByteBuffer.allocateDirect(32768);
    /**
     * Holds only tracks that the native mixer accepted; addTrack fills it and release empties it.
     */
    public List<Track> tracks = new LinkedList<>();

    static {
        System.loadLibrary("edit-native-lib");
    }

    public final native long nativeCreate(int channelCount, int sampleRate, int bitsPerSample);

    public final native boolean nativeAddAudioTrack(long handle, long track);

    public final native int nativeGetBuffer(long handle, ByteBuffer buffer);

    public final native void nativeRelease(long handle);

    public AudioMixer() {
        // A zero or negative result is treated as a failure code, and it is put into the exception
        // message.
        long handle = nativeCreate(2, 44100, 2);
        if (handle <= 0) {
            throw new RuntimeException("无法AudioMixer 创建上下文 Error:" + handle);
        }
        this.nativeHandle = handle;
    }

    public static class Track {
        /**
         * Positive while the native track is live; release sets it to 0.
         */
        public long handle;
        public AudioMixer mixer;
        public int trackId;

        public final native long nativeCreate(long mixerHandle, int channelCount, int sampleRate, int bitsPerSample, int trackId);

        public final native boolean nativeInput(long handle, ByteBuffer in, int start, int end);

        public final native void nativeRelease(long handle);

        public Track(AudioMixer mixer, int trackId) {
            // The mixer must already have a live handle; the track context is created against it
            // with the same fixed format as the mixer.
            long handle = nativeCreate(AudioMixer.getHandle(mixer),
                    2,
                    44100,
                    2,
                    trackId
            );
            if (handle <= 0) {
                throw new RuntimeException(" Track 创建上下文 Error:" + handle);
            }
            this.mixer = mixer;
            this.handle = handle;
            this.trackId = trackId;
        }

        public static long getHandle(Track track) {
            return track.handle;
        }

        public boolean input(ByteBuffer inBuffer) {
            // Returns false without calling native code if the mixer or the track has been
            // released, or if the buffer has no bytes between position and limit.
            if (AudioMixer.getHandle(mixer) > 0 && handle > 0 && inBuffer.position() < inBuffer.limit()) {
                // Only position and limit are passed, and the Java buffer's position is not
                // advanced here, so the caller moves it past consumed data.
                return nativeInput(handle, inBuffer, inBuffer.position(), inBuffer.limit());
            }
            return false;
        }

        public void release() {
            if (handle > 0) {
                // The field is zeroed before the native release, so a repeated call skips the
                // native release.
                long temp = handle;
                handle = 0;
                nativeRelease(temp);
            }
        }
    }

    public static long getHandle(AudioMixer mixer) {
        return mixer.nativeHandle;
    }

    public boolean addTrack(Track track) {
        synchronized (this) {
            // A null track, a released mixer or a released track makes this return false.
            if (track != null && nativeHandle > 0 && Track.getHandle(track) > 0) {
                // contains uses equals, which Track does not override, so the same Track instance
                // cannot be added twice.
                if (!tracks.contains(track)) {
                    // If the native mixer rejects the track it is not recorded, and release will
                    // not free it.
                    if (!nativeAddAudioTrack(nativeHandle, Track.getHandle(track))) {
                        return false;
                    }
                    tracks.add(track);
                    return true;
                }
            }
            return false;
        }
    }

    public synchronized ByteBuffer readOutput() {
        if (nativeHandle > 0) {
            // flip moves position back to 0 before native code writes into the buffer.
            outputBuffer.flip();
            int size = nativeGetBuffer(nativeHandle, outputBuffer);
            // Zero or a negative count yields null, as does a released mixer.
            if (size <= 0) {
                return null;
            }
            // The limit marks the mixed bytes, for example 4096 when native code reports 4096. The
            // caller must read them before the next call overwrites the buffer.
            outputBuffer.limit(size);
            return outputBuffer;
        }
        return null;
    }

    public Track getTrack(int index) {
        // Indexes follow the order tracks were added, and an index out of range throws
        // IndexOutOfBoundsException.
        return tracks.get(index);
    }

    public void release() {
        synchronized (this) {
            if (nativeHandle > 0) {
                long temp = nativeHandle;
                // The field is cleared first, so track input calls made from now on see a zero
                // mixer handle and return false.
                nativeHandle = 0;
                for (Track track : tracks) {
                    if (track != null) {
                        track.release();
                    }
                }
                tracks.clear();
                // The mixer context is freed only after all of its tracks.
                nativeRelease(temp);
                getClass().getSimpleName();
            }
        }
    }
}
