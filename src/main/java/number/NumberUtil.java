package number;

/**
 * Parsing that never throws.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * The value of a decimal digit, or -1 for any other character.
     */
    public static int toDigit(char c) {
        return c >= '0' && c <= '9' ? c - '0' : -1;
    }

    /**
     * The number in the trimmed text, or -1 when it is not a whole number.
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
