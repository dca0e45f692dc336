// Stand-in for the ad service, which no registry serves. No ad is shown, so the theme is taken
// and dropped.
package adrequest;

import android.app.Activity;

import adoptions.ThemeOptions;

/**
 * The interstitial shown on leaving the app.
 */
public final class ExitRequest extends AdRequest<ExitRequest> {

    public ExitRequest(Activity activity) {
    }

    public ExitRequest setTheme(ThemeOptions theme) {
        return this;
    }
}
