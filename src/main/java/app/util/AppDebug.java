package app.util;

import android.util.Log;

/**
 * Debug switches and logging shared by the whole app.
 */
public final class AppDebug {

    /**
     * Verbose logging; off in the shipped app.
     */
    public static final boolean DEBUG = false;

    /**
     * Makes main-thread-only code throw when it is reached from another thread.
     */
    public static final boolean CHECK_MAIN_THREAD = DEBUG;

    private AppDebug() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
