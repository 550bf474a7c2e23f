package unnamed;

import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * A duration in milliseconds as minutes and seconds, e.g. 65000 gives "01:05".
     */
    public static String formatDuration(int durationMs) {
        int seconds = durationMs / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
