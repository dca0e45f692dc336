package app.util;

import android.os.Build;

/**
 * Checks of the Android version the program runs on.
 */
public final class VersionUtil {

    private VersionUtil() {
    }

    /** True from Android 10 (Q) on, where shared files are read through MediaStore. */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
