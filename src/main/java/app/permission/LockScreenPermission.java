package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import audioplayer.free.music.player.R;

import app.ads2.DialogFactory;
import app.popup.AlertDialogBuilder;

/**
 * The permission to draw over other apps, which the lock screen and floating lyrics need. A
 * request sends the user to the system screen; the screen that asked checks the outcome by its
 * request code when it comes back.
 */
public final class LockScreenPermission {

    private static int pendingRequestCode = -1;

    private LockScreenPermission() {
    }

    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Explains why with the message, then opens the system screen once the user agrees.
     */
    public static void requestPermission(Activity activity, String message, int requestCode) {
        AlertDialogBuilder.DialogBuilder builder = DialogFactory.createAlertBuilder(activity);
        builder.message = message;
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            pendingRequestCode = requestCode;
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        };
        AlertDialogBuilder.show(activity, builder);
    }

    /**
     * When a request with this code is pending, ends it and reports whether the permission is now
     * held; otherwise does nothing.
     */
    public static void checkPermission(Activity activity, int requestCode, PermissionCallback callback) {
        if (pendingRequestCode == requestCode) {
            pendingRequestCode = -1;
            callback.onPermissionResult(hasPermission(activity));
        }
    }
}
