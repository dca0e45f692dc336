// Stand-in for the maker's utility library (com.lb.library), which no registry serves.
package com.lb.library;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts between dp, sp and pixels with the context's display metrics.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * Pixels for the given dp, rounded to the nearest whole pixel.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Pixels for the given sp, which follows the user's font scale.
     */
    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
