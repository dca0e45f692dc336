package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import app.data.MusicDataManager;

/**
 * The library's data singleton keeps the database of the first test's application; tests that
 * change playlists, hidden or deleted songs start from an empty database of their own instead.
 */
public final class FreshLibrary {

    private FreshLibrary() {
    }

    /** Call with FakeMediaStore.install(), before the app first reads songs. */
    public static void reset() {
        try {
            Field instance = MusicDataManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A fresh library on a device that granted the storage permission and whose MediaStore holds
     * Alpha by Ann and Beta by Bob on First (Rock), and Gamma by Ann on Second (Pop).
     */
    public static Application withThreeSongs() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FakeMediaStore.install();
        reset();
        FakeMediaStore.addSong(app, "Alpha", "Ann", "First", "Rock", 200000, 1000);
        FakeMediaStore.addSong(app, "Beta", "Bob", "First", "Rock", 200000, 1000);
        FakeMediaStore.addSong(app, "Gamma", "Ann", "Second", "Pop", 200000, 1000);
        return app;
    }
}
