// Stand-in for the maker's app wall (com.prisario.appwall), which no registry serves. It lists no
// apps: there is never a new one to count and nothing to show.
package appwall;

import android.content.Context;

import appwalldata.AppWallData;

/**
 * Entry point of the app wall.
 */
public final class AppWallManager {

    private static final AppWallManager INSTANCE = new AppWallManager();

    private AppWallManager() {
    }

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    /** The list never changes, so no listener needs keeping. */
    public void addListener(AppWallData.OnDataChangedListener listener) {
    }

    public void removeListener(AppWallData.OnDataChangedListener listener) {
    }

    /** The wall lists no apps, so there is nothing to open. */
    public void showAppWall(Context context) {
    }

    public int getNewAppCount() {
        return 0;
    }
}
