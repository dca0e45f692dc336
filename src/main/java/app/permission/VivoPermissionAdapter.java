/*
 * A LockScreenController that reads permission and shortcut state from content providers on the
 * device. getPermissionStatus combines the overlay check with a query for this package's
 * background-start state. getShortcutStatus looks up the app's launcher entry by the label that
 * getAppName supplies. Provider failures are logged and leave the default status in place.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.util.AppDebug;
import app.util.BitFlags;
import app.util.BluetoothUtil;
import app.util.IoUtil;

/**
 * Vivo 设备权限适配
 */
public class VivoPermissionAdapter extends LockScreenController {

    @Override
    protected LockScreenStatus getPermissionStatus(Context context) {
        // The status starts at 4; on Android P and later without overlay permission it becomes 6
        // and no provider query runs, otherwise a non-zero currentstate for this package makes it
        // 12.
        int status = 4;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !Settings.canDrawOverlays(context)) {
            status = status | 2;
        } else {
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
            // 判断vivo的应用管理中此应用是否允许后台弹出界面
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{"currentstate"}, "pkgname = ?", new String[]{context.getPackageName()}, null, null);
                if (cursor.moveToFirst() && cursor.getInt(0) != 0) {
                    status = status | 8;
                }
            } catch (Exception e) {
                AppDebug.logError("VivoAdapter", e);
            } finally {
                IoUtil.closeQuietly(cursor);
            }
        }

        // The last flag passed here is 16, where MiuiPermissionAdapter passes 4.
        return LockScreenStatus.createWithFlags(
                BluetoothUtil.isSupportedRom() && BitFlags.hasBit(status, 2) ? 1
                        : 2,
                buildIntent(context, status),
                16, status);
    }

    @Override
    protected LockScreenStatus getBackgroundStatus(Context context) {
        // When BluetoothUtil.isSupportedOs is false the status is just 32 and the base class is
        // skipped.
        if (!BluetoothUtil.isSupportedOs()) {
            return LockScreenStatus.of(32);
        }
        return super.getBackgroundStatus(context);
    }

    @Override
    protected LockScreenStatus getShortcutStatus(Context context) {
        // 2 is kept when no row matches, when the query fails or when shortcutPermission holds
        // another value; 1 or 17 give 1, and 16 gives 0.
        int status = 2;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.bbk.launcher2.settings/favorites");
            String appName = getAppName(context);
            cursor = context.getContentResolver().query(uri, null, "title = ?", new String[]{appName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int shortcutPermission = cursor.getInt(cursor.getColumnIndexOrThrow("shortcutPermission"));
                if (shortcutPermission == 1 || shortcutPermission == 17) {
                    status = 1;
                } else if (shortcutPermission == 16) {
                    status = 0;
                }
            }
        } catch (Exception e) {
            AppDebug.logError("VivoAdapter", e);
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        // Only a status of 0, which comes from shortcutPermission 16, defers to the base class; 1
        // and 2 return a status whose intent is built for 16.
        if (status != 0) {
            return LockScreenStatus.create(status, buildIntent(context, 16), 16);
        }
        return super.getShortcutStatus(context);
    }

    private String getAppName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            // Returns null when no package info comes back and an empty string when the package is
            // not found; either value is then used as the title to match.
            if (packageInfo == null) {
                return null;
            }
            return packageInfo.applicationInfo.loadLabel(manager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
