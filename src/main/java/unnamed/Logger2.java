/*
 * Forwards each call to the android.util.Log method of the matching level. The one-argument forms
 * write under the fixed tag, the others under the caller's tag. Several names share a level: d,
 * print, debug and log all write debug, while e, error and logError write error.
 */
package unnamed;

import android.util.Log;

/**
 * The project's log facade over android.util.Log.
 */
public final class Logger2 {

    private Logger2() {
    }

    /**
     * Used by info, debug, log and error when no tag is passed.
     */
    private static final String TAG = "MPocket";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }
}
