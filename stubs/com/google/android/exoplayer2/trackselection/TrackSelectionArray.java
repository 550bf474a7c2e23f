// Stand-in for ExoPlayer 2's TrackSelectionArray: how many tracks are selected.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public final int length;

    public TrackSelectionArray(int length) {
        this.length = length;
    }
}
