package util;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * Tells whether a colour picked from a picture can serve as a panel colour.
 */
public final class ColorCheck {

    /** Least contrast of white text on the colour (the WCAG level for large text). */
    private static final double MIN_TEXT_CONTRAST = 3.0;

    private ColorCheck() {
    }

    /**
     * True for a colour that is not fully opaque, or too light for white text on it.
     */
    public static boolean isUnusable(int color) {
        return Color.alpha(color) != 0xFF
                || ColorUtils.calculateContrast(Color.WHITE, color) < MIN_TEXT_CONTRAST;
    }
}
