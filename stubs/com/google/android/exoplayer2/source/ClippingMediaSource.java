// Stand-in for ExoPlayer 2's ClippingMediaSource: exposes the span [start, end) of its child as one
// window. An end of C.TIME_END_OF_SOURCE runs to the child's end.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;

import java.io.IOException;

public final class ClippingMediaSource implements MediaSource {
    private final MediaSource mediaSource;
    private final long startPositionUs;
    private final long endPositionUs;

    public ClippingMediaSource(MediaSource mediaSource, long startPositionUs, long endPositionUs) {
        this.mediaSource = mediaSource;
        this.startPositionUs = startPositionUs;
        this.endPositionUs = endPositionUs;
    }

    @Override
    public void checkSource() throws IOException {
        mediaSource.checkSource();
    }

    @Override
    public long getDurationUs() {
        long childDurationUs = mediaSource.getDurationUs();
        long endUs = endPositionUs;
        if (endUs == C.TIME_END_OF_SOURCE || (childDurationUs != C.TIME_UNSET && endUs > childDurationUs)) {
            endUs = childDurationUs;
        }
        return endUs == C.TIME_UNSET ? C.TIME_UNSET : Math.max(0, endUs - startPositionUs);
    }
}
