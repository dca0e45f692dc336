// Stand-in for the maker's update checker, which asks an app store for a newer version and which
// no registry serves. This one reaches no store: every check finds that the installed version is
// the newest.
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.util.AppContext;

/**
 * Checks for a newer version of the app and keeps whether the user hid the reminder about one.
 */
public final class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    /** Each listener with the screen it belongs to; it is dropped once that screen is gone. */
    private final Map<UpdateListener, Activity> listeners = new LinkedHashMap<>();

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /** Kept across restarts, as the settings screen shows it from here. */
    public boolean isHideUpdateReminder() {
        return prefs().getBoolean("hide_update_reminder", false);
    }

    public void setHideUpdateReminder(boolean hide) {
        prefs().edit().putBoolean("hide_update_reminder", hide).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("update", Context.MODE_PRIVATE);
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
