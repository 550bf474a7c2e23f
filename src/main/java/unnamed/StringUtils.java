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
     * The number with the given count of decimals, e.g. 2.25 with 1 gives "2.3".
     */
    public static String formatDecimal(double value, int decimals) {
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }

    public static String formatDecimal(float value, int decimals) {
        return formatDecimal((double) value, decimals);
    }

    public static String format(float value, int decimals) {
        return formatDecimal(value, decimals);
    }
}
