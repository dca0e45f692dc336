// Stand-in for the maker's update checker, which asks an app store for a newer version and which
// no registry serves. This one reaches no store: every check finds that the installed version is
// the newest.
package app.update;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks for a newer version of the app and keeps whether the user hid the reminder about one.
 */
public final class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    /** Each listener with the screen it belongs to; it is dropped once that screen is gone. */
    private final Map<UpdateListener, Activity> listeners = new LinkedHashMap<>();
    private boolean hideUpdateReminder;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public boolean isHideUpdateReminder() {
        return hideUpdateReminder;
    }

    public void setHideUpdateReminder(boolean hide) {
        this.hideUpdateReminder = hide;
    }

    /** Hears the checks for as long as the activity lives. */
    public void addListener(Activity activity, UpdateListener listener) {
        listeners.put(listener, activity);
    }

    /** Tells the listeners of living screens that no newer version exists. */
    public void checkUpdate(Activity activity) {
        UpdateInfo info = new UpdateInfo(true);
        Iterator<Map.Entry<UpdateListener, Activity>> iterator = listeners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UpdateListener, Activity> entry = iterator.next();
            if (entry.getValue().isDestroyed()) {
                iterator.remove();
            } else {
                entry.getKey().onUpdateChecked(info);
            }
        }
    }
}
