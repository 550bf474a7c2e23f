package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * A time in milliseconds as a date and time usable in a file name, e.g. 20240131_142501.
     */
    public static String formatTime(long timeMs) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date(timeMs));
    }

    /**
     * A time in milliseconds as the date and minute shown in lists, e.g. 2024-01-31 14:25.
     */
    public static String formatDate(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(timeMs));
    }

    /**
     * The number with the given count of decimals, e.g. 2.25 with 1 gives "2.3".
     */
    public static String formatDecimal(double value, int decimals) {
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }

    public static String formatDecimal(float value, int decimals) {
        return formatDecimal((double) value, decimals);
    }

    /**
     * Milliseconds as seconds with one decimal, e.g. 2500 gives "2.5s".
     */
    public static String formatSeconds(int timeMs) {
        return formatDecimal(timeMs / 1000.0, 1) + "s";
    }

    public static String format(float value, int decimals) {
        return formatDecimal(value, decimals);
    }

    /**
     * A time in milliseconds as minutes and seconds, e.g. 65000 gives "01:05".
     */
    public static String formatTime(int timeMs) {
        int seconds = timeMs / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A duration in milliseconds as minutes and seconds, e.g. 65000 gives "01:05".
     */
    public static String formatDuration(int durationMs) {
        int seconds = durationMs / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
