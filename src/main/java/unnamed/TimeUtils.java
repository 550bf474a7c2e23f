package unnamed;

/**
 * Time unit conversions.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Milliseconds to microseconds, the unit of the timeline.
     */
    public static long convertDuration(long millis) {
        return millis * 1000L;
    }
}
