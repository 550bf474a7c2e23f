/*
 * Exposes one shared instance whose stitchImages rejects null arguments, returns false for an
 * empty path array without reaching native code, and otherwise returns the result of the native
 * stitch call.
 */
package com.jalrilio.opencv.panorama;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

//拼接全景图片
@Keep
public final class PanoramaManager {

    public static final PanoramaManager INSTANCE = new PanoramaManager();

    private PanoramaManager() {
    }

    public boolean stitchImages(final String[] filePaths,final String resultPath) {
        Intrinsics.checkNotNullParameter(filePaths, "filePaths");
        Intrinsics.checkNotNullParameter(resultPath, "resultPath");
        final boolean emptyPaths = filePaths.length == 0? true: false;
        if(emptyPaths){
            return false;
        }
        return stitch(filePaths, resultPath);
    }

    /**
     * Implemented in native code; stitchImages returns its result unchanged.
     */
    private native boolean stitch(String[] filePaths, String resultPath);
}
