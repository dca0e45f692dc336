package app.lyric;

/**
 * Helpers for the lyric path markers kept on songs.
 */
public final class LyricUtils {

    private LyricUtils() {
    }

    /**
     * The millisecond time written from index start to the end of text, as in "NONE1700000000000";
     * -1 when that part is not a number.
     */
    public static long parseTime(String text, int start) {
        try {
            return Long.parseLong(text.substring(start).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
