/*
 * Defines a two-method logging interface with two implementations. AndroidLogger sends messages to
 * android.util.Log under a fixed tag, mapping java.util.logging levels to Log priorities.
 * ConsoleLogger prints to standard output. isAvailable reports, from a static class lookup,
 * whether android.util.Log can be loaded.
 */
package unnamed;

import android.util.Log;

import java.util.logging.Level;

public interface Logger {
    void log(Level level, String msg);

    void logWithThrowable(Level level, String msg, Throwable throwable);

    class AndroidLogger implements Logger {

        public final String tag;
        public static final boolean hasAndroidLog;

        public static boolean isAvailable() {
            return hasAndroidLog;
        }

        public AndroidLogger(String tag) {
            this.tag = tag;
        }

        @Override
        public void log(Level level, String msg) {
            // Level.OFF suppresses output; any other level is printed.
            if (level != Level.OFF) {
                Log.println(this.toAndroidPriority(level), this.tag, msg);
            }
        }

        @Override
        public void logWithThrowable(Level level, String msg, Throwable throwable) {
            if (level != Level.OFF) {
                // The stack trace is appended after a newline in the same log entry.
                Log.println(this.toAndroidPriority(level), this.tag, msg + '\n' + Log.getStackTraceString(throwable));
            }
        }

        static {
            // Runs once at class load; a missing android.util.Log leaves hasAndroidLog false.
            boolean available = false;
            try {
                Class.forName("android.util.Log");
                available = true;
            } catch (ClassNotFoundException e) {
                // android.util.Log is not on the classpath
            }

            hasAndroidLog = available;
        }

        // Maps java.util.logging levels to android.util.Log priorities.
        public int toAndroidPriority(Level level) {
            // The return values are Log.VERBOSE through Log.ERROR. For example, FINER (400) gives
            // 2, FINE (500) gives 3, INFO (800) gives 4, WARNING (900) gives 5, and SEVERE (1000)
            // gives 6.
            int intValue = level.intValue();
            if (intValue < 800) {
                if (intValue < 500) {
                    return 2;
                }
                return 3;
            }
            if (intValue < 900) {
                return 4;
            }
            if (intValue < 1000) {
                return 5;
            }
            return 6;
        }
    }
    /**
     * Prints every level, including OFF, as "[LEVEL] msg".
     */
    class ConsoleLogger implements Logger {

        @Override
        public void log(Level level, String msg) {
            System.out.println("[" + level + "] " + msg);
        }

        @Override
        public void logWithThrowable(Level level, String msg, Throwable throwable) {
            System.out.println("[" + level + "] " + msg);
            throwable.printStackTrace(System.out);
        }
    }
}
