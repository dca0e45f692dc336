/*
 * Supplies empty bodies for the four AdListener callbacks, so a subclass overrides only those it
 * needs.
 */
package app.ads;

public abstract class AdListenerAdapter implements AdListener {
    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdVisibilityChanged(boolean visible) {

    }
}
