package unnamed;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations of the gallery: days as yyyy-MM-dd, durations as mm:ss.
 */
public final class TimeFormatter {
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private TimeFormatter() {
    }

    /**
     * The day of a time in milliseconds, e.g. 2024-01-31.
     */
    public static String formatDate(long timeMs) {
        return new SimpleDateFormat(DAY_PATTERN, Locale.ENGLISH).format(new Date(timeMs));
    }

    /**
     * The start of a day written by formatDate, in milliseconds; 0 when it is not such a day.
     */
    public static long parseMillis(String day) {
        try {
            return new SimpleDateFormat(DAY_PATTERN, Locale.ENGLISH).parse(day).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The day of the week of a time in seconds, 0 for Sunday to 6 for Saturday.
     */
    public static int getWeekIndex(long timeSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeSeconds * 1000L);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * A date header: the day and its week-day name, e.g. "2024-01-31 Wednesday".
     */
    public static String formatHeaderTime(Context context, String day) {
        long timeMs = parseMillis(day);
        if (timeMs == 0) {
            return day;
        }
        String[] weeks = context.getResources().getStringArray(ArrayIds.week);
        return day + " " + weeks[getWeekIndex(timeMs / 1000L)];
    }

    /**
     * Milliseconds as minutes and seconds, e.g. 65000 gives "01:05".
     */
    public static String formatDuration(long timeMs) {
        long seconds = timeMs / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatSeconds(long timeMs) {
        return formatDuration(timeMs);
    }
}
