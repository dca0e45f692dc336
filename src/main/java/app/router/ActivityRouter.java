package app.router;

/**
 * App-wide switches for the paid and promoted parts, and colours shared by check boxes.
 */
public final class ActivityRouter {

    /** Ads show until billing reports the purchase. */
    public static boolean adEnabled = true;

    /** The maker's app wall; off, since its service lists no apps here. */
    public static boolean appWallEnabled = false;

    /** The maker's promoted apps; off for the same reason. */
    public static boolean hotAppEnabled = false;

    private ActivityRouter() {
    }

    /** The colour of an unchecked box on a light or a dark screen. */
    public static int getSelectBoxColor(boolean light) {
        return light ? 0x61000000 : 0x80FFFFFF;
    }
}
