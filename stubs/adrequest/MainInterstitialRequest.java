// Stand-in for the ad service, which no registry serves. No ad is shown, so the setting is taken
// and dropped.
package adrequest;

import android.app.Activity;

/**
 * The interstitial of the main screen.
 */
public final class MainInterstitialRequest extends AdRequest<MainInterstitialRequest> {

    public MainInterstitialRequest(Activity activity) {
    }

    public MainInterstitialRequest setShowLoading(boolean showLoading) {
        return this;
    }
}
