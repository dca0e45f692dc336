package app.locale;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

import app.ads2.MusicPreferences;

/**
 * The app's language: English when the "use English" setting is on, otherwise the system's.
 */
public final class LanguageUtil {

    private LanguageUtil() {
    }

    /**
     * Puts the language in force for the whole app and rebuilds the screen in it.
     */
    public static void applyLanguage(Activity activity) {
        Locale locale = MusicPreferences.getInstance().isUseEnglish()
                ? Locale.ENGLISH : ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        Locale.setDefault(locale);
        update(activity.getApplicationContext().getResources(), locale);
        update(activity.getResources(), locale);
        activity.recreate();
    }

    private static void update(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
