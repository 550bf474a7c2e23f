// Stand-in for ExoPlayer 2's Timeline: one window per clipped source, in playlist order. Windows
// only carry their duration; there is one period per window.
package com.google.android.exoplayer2;

public class Timeline {
    public static final Timeline EMPTY = new Timeline(new long[0]);

    private final long[] windowDurationsUs;

    public Timeline(long[] windowDurationsUs) {
        this.windowDurationsUs = windowDurationsUs;
    }

    public final boolean isEmpty() {
        return windowDurationsUs.length == 0;
    }

    public int getWindowCount() {
        return windowDurationsUs.length;
    }

    public final Window getWindow(int windowIndex, Window window) {
        window.durationUs = windowDurationsUs[windowIndex];
        return window;
    }

    public static final class Window {
        /** Duration of the window in microseconds, or {@link C#TIME_UNSET} if unknown. */
        public long durationUs = C.TIME_UNSET;
    }
}
