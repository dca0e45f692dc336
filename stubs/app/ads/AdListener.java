// Stand-in for the ad service's listener, which no registry serves. The stand-in service shows
// no ad, so it never calls these.
package app.ads;

/**
 * Told of an ad's events.
 */
public interface AdListener {

    void onAdOpened();

    void onAdClosed();

    void onAdLoaded();

    void onAdVisibilityChanged(boolean visible);
}
