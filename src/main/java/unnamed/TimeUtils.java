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

    /**
     * Milliseconds to microseconds, the unit of the timeline.
     */
    public static long convertDuration(long millis) {
        return millis * 1000L;
    }
}
