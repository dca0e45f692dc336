// Stand-in for the ad service, which no registry serves. It shows no ad page.
package adpage;

import android.content.Context;

/**
 * Entry point of the service's ad pages.
 */
public final class AdPageManager {

    private static final AdPageManager INSTANCE = new AdPageManager();

    private AdPageManager() {
    }

    public static AdPageManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdPageConfig config) {
    }

    public void release() {
    }
}
