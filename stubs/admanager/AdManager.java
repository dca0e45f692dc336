// Stand-in for the ad service, which no registry serves. It loads and shows no ad: each request's
// callback runs at once, as after an ad that was closed or not available.
package admanager;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import adrequest.AdRequest;
import adrequest.LoadingRequest;

/**
 * Entry point of the ad service.
 */
public final class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    /** Whether the next launcher start may show the enter ad; kept for the app to read back. */
    private boolean enterAdEnabled;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to load: no ad is shown. */
    public void init(Context context, AdConfig config) {
    }

    public void enableDebug() {
    }

    public void release() {
    }

    /** No enter ad is shown, so there is nothing to hide. */
    public void setHideEnterAd(boolean hide) {
    }

    public boolean isEnterAdEnabled() {
        return enterAdEnabled;
    }

    public void setEnterAdEnabled(boolean enabled) {
        this.enterAdEnabled = enabled;
    }

    public void onTouchEvent(Activity activity, MotionEvent event) {
    }

    public void onConsentReady() {
    }

    /** Shows no ad and runs the request's callback at once. */
    public void showInterstitial(String adUnit, AdRequest<?> request) {
        run(request.getCallback());
    }

    /** Shows no loading screen nor ad and runs the request's callback at once. */
    public void showWithLoading(Activity activity, LoadingRequest request) {
        run(request.getCallback());
    }

    /** There is never a pending ad: the callback, if any, runs at once. */
    public void showPendingInterstitial(Activity activity, Runnable callback) {
        run(callback);
    }

    private static void run(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
}
