package com.jalrilio.avaudio;

import android.graphics.Bitmap;

/**
 * Reads frames of a video file through the native library: open it with setDataSource, take
 * frames with getScaledFrameAtTime, then release.
 */
public class FFmpegMediaMetadataRetriever {
    private long handle;

    static {
        System.loadLibrary("edit-native-lib");
    }

    private native long nativeSetDataSource(String path);

    private native int[] nativeGetScaledFrameAtTime(long handle, long timeUs, int width, int height);

    private native void nativeRelease(long handle);

    public void setDataSource(String path) {
        release();
        handle = nativeSetDataSource(path);
        if (handle == 0) {
            throw new IllegalArgumentException("cannot open " + path);
        }
    }

    /**
     * The frame at timeUs (µs) scaled to width x height, or null when none can be decoded.
     */
    public Bitmap getScaledFrameAtTime(long timeUs, int width, int height) {
        if (handle == 0) {
            return null;
        }
        int[] pixels = nativeGetScaledFrameAtTime(handle, timeUs, width, height);
        if (pixels == null || pixels.length != width * height) {
            return null;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public void release() {
        if (handle != 0) {
            nativeRelease(handle);
            handle = 0;
        }
    }
}
