// Stand-in for ExoPlayer 2's TrackGroupArray: how many track groups the current window has.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public final int length;

    public TrackGroupArray(int length) {
        this.length = length;
    }
}
