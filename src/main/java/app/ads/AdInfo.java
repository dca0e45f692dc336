package app.ads;

/**
 * A loaded ad kept under its key until it is shown.
 */
public class AdInfo {
}
