package compat;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Whether the launcher can pin shortcuts. The set menus offer "add to home screen" only then,
 * and other entries in its place otherwise.
 */
public final class ShortcutPinning {

    private ShortcutPinning() {
    }

    public static boolean isEnabled(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }
}
