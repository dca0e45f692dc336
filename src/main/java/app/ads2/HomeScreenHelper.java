package app.ads2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.prisario.music.activity.ActivityShortcutLauncher;
import com.prisario.music.entity.MusicSet;

import app.image.DefaultIcons;
import app.image.ImageLoader;
import app.image.MusicSetCoverTarget;

/**
 * The app's links with the home screen: whether it was started from the launcher, and pinned
 * shortcuts that open a set.
 */
public final class HomeScreenHelper {

    private HomeScreenHelper() {
    }

    /** True for the launcher's start intent: action MAIN in category LAUNCHER. */
    public static boolean isFromLauncher(Intent intent) {
        return intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Asks the launcher to pin a shortcut to the set. The set's cover is loaded first, at the
     * launcher's icon size; the shortcut is added when it arrives (see MusicSetCoverTarget).
     */
    public static void addToHomeScreen(Context context, MusicSet set) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int size = manager.getLauncherLargeIconSize();
        ImageLoader.loadSetCoverInto(context, new MusicSetCoverTarget(set), set, size);
    }

    /**
     * Pins a shortcut that opens the set in ActivityShortcutLauncher, with the cover as its icon,
     * or the set's default icon when there is no cover.
     */
    public static void addShortcut(Context context, MusicSet set, Bitmap cover) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        Intent intent = new Intent(context, ActivityShortcutLauncher.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_type", "music_set");
        intent.putExtra("extra_data", MusicSetUtil.toJson(set));
        String label = MusicSetUtil.getSetDisplayName(set);
        if (TextUtils.isEmpty(label)) {
            label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        IconCompat icon = cover != null ? IconCompat.createWithBitmap(cover)
                : IconCompat.createWithResource(context, DefaultIcons.defaultIconFor(set.getId()));
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "music_set_" + set.getId() + "_" + label)
                .setShortLabel(label)
                .setIcon(icon)
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
