package util;

/**
 * Holds the callback through which queue checks and picks hand back their result.
 */
public final class MusicChecker {

    private MusicChecker() {
    }

    public interface Callback {
        void onResult(Object result);
    }
}
