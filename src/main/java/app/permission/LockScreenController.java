package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

import app.util.BitFlags;
import app.util.BluetoothUtil;

/**
 * Finds out whether the app may show its lock screen, add home screen shortcuts and open screens
 * from the background, and opens the settings that grant them. Devices whose maker adds its own
 * permissions get their own adapter (MIUI, vivo); this class serves every other device, where
 * only the overlay permission counts.
 */
public class LockScreenController {
    private static LockScreenController instance;

    public static synchronized LockScreenController getInstance() {
        if (instance == null) {
            String maker = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
            if (maker.equals("xiaomi")) {
                instance = new MiuiPermissionAdapter();
            } else if (maker.equals("vivo")) {
                instance = new VivoPermissionAdapter();
            } else {
                instance = new LockScreenController();
            }
        }
        return instance;
    }

    /**
     * The status for the type: 4 showing over the lock screen, 16 shortcuts, 32 opening screens
     * from the background. Any other type has nothing to ask for.
     */
    public LockScreenStatus getStatus(Context context, int type) {
        switch (type) {
            case 4:
                return getPermissionStatus(context);
            case 16:
                return getShortcutStatus(context);
            case 32:
                return getBackgroundStatus(context);
            default:
                return LockScreenStatus.of(type);
        }
    }

    /**
     * Bit 4 marks the type; bit 2 is added while overlays are denied, which is then the one thing
     * to ask for.
     */
    protected LockScreenStatus getPermissionStatus(Context context) {
        int flags = 4;
        if (!LockScreenPermission.hasPermission(context)) {
            flags = flags | 2;
        }
        return LockScreenStatus.createWithFlags(BitFlags.hasBit(flags, 2) ? 1 : 0,
                buildIntent(context, flags), 4, flags);
    }

    /** Plain Android asks nothing before a shortcut is pinned. */
    protected LockScreenStatus getShortcutStatus(Context context) {
        return LockScreenStatus.of(16);
    }

    /**
     * From Android 10 on, opening a screen from the background needs the overlay permission.
     */
    protected LockScreenStatus getBackgroundStatus(Context context) {
        if (BluetoothUtil.isSupportedOs() && !LockScreenPermission.hasPermission(context)) {
            return LockScreenStatus.createWithFlags(1, buildIntent(context, 2), 32, 2);
        }
        return LockScreenStatus.of(32);
    }

    /**
     * The overlay settings of this app when bit 2 is set, otherwise the app's details page.
     */
    protected Intent buildIntent(Context context, int flags) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        if (BitFlags.hasBit(flags, 2) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }

    /**
     * Opens the maker's own permission screen for this app; false when the device has none.
     */
    public boolean canOpen(Context context) {
        return false;
    }

    /**
     * Takes the user to where the permission is granted: the maker's screen when there is one,
     * otherwise the status's settings screen.
     */
    public void openSetting(Activity activity, LockScreenStatus status) {
        if (canOpen(activity)) {
            return;
        }
        Intent intent = status.getIntent() != null ? status.getIntent() : buildIntent(activity, status.getFlags());
        SystemProp.startActivitySafely(activity, intent);
    }
}
