/*
 * Converts PCM audio from a caller-chosen format to the fixed format 44100 Hz, 2 channels, with 2
 * passed for output bits, through one native context. The constructor stores the input format and
 * creates the context. Then resample may be called repeatedly until release. One lock serializes
 * resample and release, so a conversion never overlaps with the context being freed.
 */
package com.jalrilio.avaudio;

import java.nio.ByteBuffer;

public class AudioResample {
    public long handle;
    public final Object lock = new Object();
    public final int sampleRate;
    public final int channelCount;
    public final int bitsPerSample;

    static {
        System.loadLibrary("edit-native-lib");
    }

    /**
     * Input format parameters come first, then output parameters, in bits, rate, channels order.
     */
    public final native long nativeCreate(
            int inBitsPerSample, int inSampleRate, int inChannelCount,
            int outBitsPerSample, int outSampleRate, int outChannelCount);

    public final native int nativeResample(long handle, ByteBuffer in, int size, ByteBuffer out);

    public final native void nativeRelease(long handle);

    public AudioResample(int inSampleRate, int inChannelCount, int inBitsPerSample) {
        this.sampleRate = inSampleRate;
        this.channelCount = inChannelCount;
        this.bitsPerSample = inBitsPerSample;
        long handle = nativeCreate(inBitsPerSample, inSampleRate, inChannelCount,
                2,
                44100,
                2
        );
        // A non-positive handle is treated as failure and reported in the exception.
        if (handle <= 0) {
            throw new RuntimeException("无法创建上下文 Error:" + handle);
        }
        this.handle = handle;
    }

    public void release() {
        synchronized (lock) {
            if (handle > 0) {
                nativeRelease(this.handle);
                // Zeroing the handle makes later resample calls return false and later release
                // calls do nothing.
                this.handle = 0;
            }
        }
    }

    public boolean resample(ByteBuffer inBuffer, ByteBuffer outBuffer) {
        synchronized (lock) {
            if (handle > 0) {
                outBuffer.clear();
                // The input limit is passed as the byte count, and position is ignored. So with
                // limit 8192, native code is told 8192 bytes.
                int size = nativeResample(this.handle, inBuffer, inBuffer.limit(), outBuffer);
                String message = "size = " + size;
                // The returned size becomes the output limit, so a negative size makes limit throw
                // IllegalArgumentException.
                outBuffer.limit(size);
                return true;
            }
        }
        return false;
    }
}
