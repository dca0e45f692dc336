package app.util;

import android.util.Log;

/**
 * Debug switch and error logging shared by the whole app.
 */
public final class AppDebug {

    /**
     * Verbose logging; off in the shipped app.
     */
    public static final boolean DEBUG = false;

    private AppDebug() {
    }

    public static void logError(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
