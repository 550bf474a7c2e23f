// Stand-in for ExoPlayer 2's Format. The stand-in player reads no media, so it has no fields.
package com.google.android.exoplayer2;

public final class Format {
    private Format() {
    }
}
