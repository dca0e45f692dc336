package util;

/**
 * Null-safe equality.
 */
public final class EqualsUtil {

    private EqualsUtil() {
    }

    /**
     * True when both are null or a.equals(b).
     */
    public static boolean isSame(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
