// Stand-in for ExoPlayer 2's DefaultTrackSelector. The stand-in player selects every track.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
