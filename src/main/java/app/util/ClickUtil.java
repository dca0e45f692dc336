package app.util;

import android.os.SystemClock;

/**
 * Guards against double clicks opening the same thing twice.
 */
public final class ClickUtil {

    private static final long MIN_INTERVAL_MS = 500;

    private static long lastClickTime = -MIN_INTERVAL_MS;

    private ClickUtil() {
    }

    /**
     * True when the last accepted click is at least MIN_INTERVAL_MS old; an accepted click
     * restarts the interval.
     */
    public static boolean isAvailable() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
