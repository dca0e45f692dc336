/*
 * A LockScreenController that reports permission and shortcut status and opens the system
 * app-permission editor. getPermissionStatus builds a bit set from the runtime and overlay
 * permissions. The editor intent is pointed at a specific activity only for versions 6 to 9, read
 * from a system property.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import app.util.BitFlags;
import app.util.BluetoothUtil;
import app.util.ValueUtils;
import app.util.PermissionUtil;

/**
 * MIUI 设备权限适配
 */
public class MiuiPermissionAdapter extends LockScreenController {

    /**
     * 获取 MIUI 版本号
     *
     * @return MIUI 的版本号
     */
    private int getMiuiVersionCode() {
        // One leading character is dropped before parsing, so a value such as X8 becomes 8; null
        // or a single character gives -1, and the rest is parsed with -1 as the fallback.
        String versionString = SystemProp.getProperty("ro.miui.ui.version.name");
        if (versionString == null || versionString.length() <= 1) {
            return -1;
        }
        String s = versionString.substring(1);
        return ValueUtils.parseIntOrDefault(s, -1);
    }

    @Override
    protected LockScreenStatus getPermissionStatus(Context context) {
        // The status starts at 4 when PermissionUtil reports the permission as granted and at 12
        // when not; on Android Q and later without overlay permission 2 is OR-ed in, so 4 becomes
        // 6 and 12 becomes 14.
        int status = PermissionUtil.isPermissionGranted(context) ? 4 : 12;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(context)) {
            status = status | 2;
        }
        return LockScreenStatus.createWithFlags(
                BluetoothUtil.isSupportedRom() && BitFlags.hasBit(status, 2) ?
                        1 : 2,
                buildIntent(context, status),
                4, status);
    }

    @Override
    protected LockScreenStatus getShortcutStatus(Context context) {
        boolean allowed = PermissionUtil.isFallbackAllowed(context);
        // When fallback is not allowed the status is built here with 16; only otherwise is the
        // base class asked.
        if (!allowed) {
            return LockScreenStatus.create(1, buildIntent(context, 16), 16);
        }
        return super.getShortcutStatus(context);
    }

    @Override
    public boolean canOpen(Context context) {
        return openPermissionEditor(context);
    }

    public boolean openPermissionEditor(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        int miuiVersion = getMiuiVersionCode();
        // Other versions, including -1, keep only the action and the package extra, so the system
        // resolves the activity from the action alone.
        if (miuiVersion == 6 || miuiVersion == 7) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        } else if (miuiVersion == 8 || miuiVersion == 9) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        }
        return SystemProp.startActivitySafely(context, intent);
    }
}
