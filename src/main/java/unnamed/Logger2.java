package unnamed;

import android.util.Log;

/**
 * The project's log facade over android.util.Log.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }
}
