/*
 * Singleton over the preference store named billing_preference, holding an open-app counter that
 * reads 0 until it is first set.
 */
package app.ads2;

import android.util.Log;

import prefs.BasePreferences;

public class MusicPreference extends BasePreferences {

    public MusicPreference() {
        super("billing_preference");
        Log.d("TAG", "MusicBillingPreference: ");
    }

    private static volatile MusicPreference instance;

    /**
     * A volatile field with a second check under the class lock means getInstance builds at most
     * one instance, even when it is first called from several threads.
     */
    public static MusicPreference getInstance() {
        if (instance == null) {
            synchronized (MusicPreference.class) {
                if (instance == null) {
                    instance = new MusicPreference();
                }
            }
        }
        return instance;
    }

    public int getOpenAppCount() {
        return getInt("open_app_count", 0);
    }

    public void setOpenAppCount(int count) {
        putInt("open_app_count", count);
    }
}
