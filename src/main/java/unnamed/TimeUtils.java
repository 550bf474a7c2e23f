package unnamed;

/**
 * Conversions between the milliseconds of media players and the microseconds of the timeline.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long toMillis(long micros) {
        return micros / 1000;
    }

    public static long toMicros(long millis) {
        return millis * 1000;
    }

    /** A picked media duration in milliseconds as a timeline duration in microseconds. */
    public static long convertDuration(long millis) {
        return toMicros(millis);
    }
}
