package app.util;

/**
 * Small value checks shared by colours, texts and lists.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * True for null, empty or white-space-only text.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
