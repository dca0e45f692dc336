package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Status bar helpers: the space that screens reserve under a see-through status bar, and the
 * colours and icon shades of the system bars.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Makes a screen's status bar space view exactly as tall as the status bar, so the content
     * below starts under it.
     */
    public static void applyStatusBarHeight(View space) {
        ViewGroup.LayoutParams params = space.getLayoutParams();
        params.height = getStatusBarHeight(space.getContext());
        space.setLayoutParams(params);
    }

    /**
     * Dark status bar icons when light is true (for a light background), light icons otherwise.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        Window window = activity.getWindow();
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }

    /**
     * Colours both system bars and picks their icon shades. statusBarAlpha (0 to 1) scales the
     * status bar colour's own alpha.
     */
    public static void setStatusBar(Window window, int statusColor, int navigationColor,
                                    boolean lightStatusBar, boolean lightNavigationBar, float statusBarAlpha) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int alpha = Math.round(Color.alpha(statusColor) * statusBarAlpha);
        window.setStatusBarColor((statusColor & 0x00FFFFFF) | (alpha << 24));
        window.setNavigationBarColor(navigationColor);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(lightStatusBar);
        controller.setAppearanceLightNavigationBars(lightNavigationBar);
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
