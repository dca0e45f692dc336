// Stand-in for the ad service, which no registry serves. No ad page is shown, so each setting is
// taken and dropped.
package adpage;

/**
 * Settings of the service's ad pages.
 */
public final class AdPageConfig {

    public AdPageConfig setBackIcon(int drawableRes) {
        return this;
    }

    public AdPageConfig setAdEnabled(boolean enabled) {
        return this;
    }

    public AdPageConfig setAutoShow(boolean autoShow) {
        return this;
    }
}
