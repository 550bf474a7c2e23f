// Stand-in for ExoPlayer 2's VideoListener. The stand-in renders no frames, so it never calls it.
package com.google.android.exoplayer2.video;

public interface VideoListener {
    default void onRenderedFirstFrame() {
    }
}
