package app.ads2;

/**
 * Decides whether an action may go on at once or must first wait for an ad. This build shows no
 * ads, so every action goes on.
 */
public final class AdGate {

    private AdGate() {
    }

    /** True when the action may run now. */
    public static boolean isAllowed() {
        return true;
    }
}
