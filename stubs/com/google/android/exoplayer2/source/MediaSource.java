// Stand-in for ExoPlayer 2's MediaSource. The two methods are the stand-in's own: the player checks
// that each source can be opened and asks each for its duration to build the timeline windows.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Opens the media once to check it can be read. */
    void checkSource() throws IOException;

    /** Duration in microseconds, or C.TIME_UNSET if it is not known without decoding. */
    long getDurationUs();
}
