package app.theme;

import java.util.Collection;

import androidx.core.graphics.ColorUtils;

/**
 * Colours that depend only on whether a screen is light (dark ink) or not (white ink), and a
 * collection check.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The wash of a pressed button or row. */
    public static int getPressedColor(boolean light) {
        return light ? 0x1A000000 : 0x33FFFFFF;
    }

    public static int getTextColor(boolean light) {
        return light ? 0xDE000000 : 0xFFFFFFFF;
    }

    public static int getExtraTextColor(boolean light) {
        return light ? 0x8A000000 : 0xB3FFFFFF;
    }

    public static int getIconColor(boolean light) {
        return light ? 0x8A000000 : 0xCCFFFFFF;
    }

    /** A control that is neither checked nor disabled. */
    public static int getUncheckedColor(int themeColor) {
        return 0x8AFFFFFF;
    }

    /** A disabled control: the theme colour faded. */
    public static int getDisabledColor(int themeColor) {
        return ColorUtils.setAlphaComponent(themeColor, 0x4D);
    }
}
