// Stand-in for the ad service, which no registry serves. No ad is shown, so the pacing settings
// are taken and dropped.
package adrequest;

import android.app.Activity;

/**
 * An interstitial before opening one of the app's features.
 */
public final class FeatureRequest extends AdRequest<FeatureRequest> {

    public FeatureRequest(Activity activity, String feature) {
    }

    /** Opens of the feature between two ads. */
    public FeatureRequest setInterval(int interval) {
        return this;
    }

    /** The open that shows the first ad. */
    public FeatureRequest setStartCount(int startCount) {
        return this;
    }
}
