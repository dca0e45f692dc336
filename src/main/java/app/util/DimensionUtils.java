package app.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Dimension resources in pixels, the layout direction, and starting a screen.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    /**
     * A dimension resource as whole pixels.
     */
    public static int getDimension(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * True when the current configuration lays out right to left.
     */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
