// Stand-in for ExoPlayer 2's VideoFrameMetadataListener (2.10/2.11): told the presentation time of
// each frame that would be shown. The stand-in has no formats and passes null for format.
package com.google.android.exoplayer2.video;

import com.google.android.exoplayer2.Format;

public interface VideoFrameMetadataListener {
    void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format);
}
