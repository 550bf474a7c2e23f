// Stand-in for ExoPlayer 2's ConcatenatingMediaSource: a playlist whose windows play in order. It
// may change after the player has prepared it; the player is then told and rebuilds its timeline.
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> mediaSources = new ArrayList<>();
    private Runnable onChanged;

    public synchronized void addMediaSource(MediaSource mediaSource) {
        mediaSources.add(mediaSource);
        notifyChanged();
    }

    public synchronized void clear() {
        mediaSources.clear();
        notifyChanged();
    }

    public synchronized int getSize() {
        return mediaSources.size();
    }

    public synchronized MediaSource getMediaSource(int index) {
        return mediaSources.get(index);
    }

    /** Set by the player that prepares this playlist. */
    public void setOnChangedListener(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    @Override
    public void checkSource() throws IOException {
        for (int i = 0; i < getSize(); i++) {
            getMediaSource(i).checkSource();
        }
    }

    @Override
    public long getDurationUs() {
        return com.google.android.exoplayer2.C.TIME_UNSET;
    }

    private void notifyChanged() {
        if (onChanged != null) {
            onChanged.run();
        }
    }
}
