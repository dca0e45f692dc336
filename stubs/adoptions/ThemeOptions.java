// Stand-in for the ad service, which no registry serves. No ad screen is drawn, so the colour is
// taken and dropped.
package adoptions;

/**
 * Colours of the service's ad screens.
 */
public final class ThemeOptions {

    public ThemeOptions setColor(int color) {
        return this;
    }
}
