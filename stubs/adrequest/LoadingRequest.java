// Stand-in for the ad service, which no registry serves. No loading screen is shown, so the theme
// is taken and dropped.
package adrequest;

import adoptions.ThemeOptions;

/**
 * An ad shown behind a short loading screen.
 */
public final class LoadingRequest extends AdRequest<LoadingRequest> {

    public LoadingRequest setTheme(ThemeOptions theme) {
        return this;
    }
}
