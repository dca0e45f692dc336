package testutil;

import java.lang.reflect.Field;

import app.ads2.MusicPreferences;
import app.data.MusicDataManager;
import app.theme.ThemeManager;

/**
 * On a device an application is made once per process, so the program's stores (the library
 * database, the preferences, the theme) open once. Tests in one JVM each get a new application:
 * this makes the stores open again on it, so no test sees what an earlier one saved.
 */
public final class FreshStores {

    private FreshStores() {
    }

    public static void reset() {
        clear(MusicDataManager.class);
        clear(MusicPreferences.class);
        clear(ThemeManager.class);
    }

    private static void clear(Class<?> singleton) {
        try {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
