package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

import app.popup.AlertDialogBuilder;
import app.request.PermissionRequest;
import audioplayer.free.music.player.R;

/**
 * Checks and requests runtime permissions, and reads the MIUI-only permissions that its
 * lock-screen adapter needs.
 */
public final class PermissionUtil {

    /** MIUI app-op numbers: starting activities from the background, and adding shortcuts. */
    private static final int MIUI_OP_BACKGROUND_START_ACTIVITY = 10021;
    private static final int MIUI_OP_INSTALL_SHORTCUT = 10017;

    private PermissionUtil() {
    }

    /**
     * True when the app may read the music on shared storage.
     */
    public static boolean hasPermission() {
        return hasPermissions(AppContext.getInstance().getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system for the request's permissions. When the request carries a dialog, it is
     * shown first and the system asks only after the user confirms it.
     */
    public static void requestPermissions(PermissionRequest request) {
        Activity activity = request.getActivity();
        AlertDialogBuilder.DialogBuilder dialog = request.getDialog();
        if (dialog == null) {
            ActivityCompat.requestPermissions(activity, request.getPermissions(), request.getRequestCode());
            return;
        }
        dialog.positiveText = activity.getString(R.string.ok);
        dialog.negativeText = activity.getString(R.string.cancel);
        dialog.positiveListener = (dialogInterface, which) -> {
            dialogInterface.dismiss();
            ActivityCompat.requestPermissions(activity, request.getPermissions(), request.getRequestCode());
        };
        AlertDialogBuilder.show(activity, dialog);
    }

    /**
     * MIUI: true when the app may open screens from the background (needed over the lock screen).
     */
    public static boolean isPermissionGranted(Context context) {
        return isMiuiOpAllowed(context, MIUI_OP_BACKGROUND_START_ACTIVITY);
    }

    /**
     * MIUI: true when the app may add shortcuts to the home screen.
     */
    public static boolean isFallbackAllowed(Context context) {
        return isMiuiOpAllowed(context, MIUI_OP_INSTALL_SHORTCUT);
    }

    /**
     * Reads an app op by number through the hidden int form of checkOpNoThrow. Where that form
     * cannot be reached the op cannot be enforced either, so it counts as allowed.
     */
    private static boolean isMiuiOpAllowed(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object mode = check.invoke(manager, op, Process.myUid(), context.getPackageName());
            return ((Integer) mode) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }
}
