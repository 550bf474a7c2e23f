// Stand-in for ExoPlayer 2's DrmSessionManager: the project passes none.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
