package testutil;

import java.lang.reflect.Field;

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
}
