package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import app.util.AppDebug;

/**
 * Keeping playback alive in the background: whether the system leaves the app out of battery
 * optimisation, and the request to do so.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /** True when battery optimisation does not apply to the app (always before Android 6). */
    public static boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Opens the system request to leave the app out of battery optimisation; the result comes back
     * to the activity under the request code. False when the system has no such request.
     */
    public static boolean requestPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            AppDebug.logError("PermissionChecker", e);
            return false;
        }
    }
}
