// Stand-in for the maker's hot-app list (the other apps it promotes), which no registry serves. It
// lists no apps: the count is always 0 and there is nothing to open.
package app.hotapp;

import android.content.Context;

import app.appwall.HotAppData;

/**
 * Entry point of the hot apps.
 */
public final class HotAppManager {

    private static final HotAppManager INSTANCE = new HotAppManager();

    private HotAppManager() {
    }

    public static HotAppManager getInstance() {
        return INSTANCE;
    }

    /** The list never changes, so no listener needs keeping. */
    public void addListener(HotAppData.HotAppListener listener) {
    }

    public void removeListener(HotAppData.HotAppListener listener) {
    }

    /** The list is empty, so there is nothing to open. */
    public void openHotApp(Context context) {
    }

    public int getHotAppCount() {
        return 0;
    }
}
