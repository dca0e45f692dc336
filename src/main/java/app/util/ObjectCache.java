package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyed in-memory store for handing objects to a screen or dialog that a Bundle cannot carry.
 */
public final class ObjectCache {

    private static final Map<String, Object> objects = new HashMap<>();

    private ObjectCache() {
    }

    /**
     * Stores the value under the key, replacing what was there.
     */
    public static synchronized void put(String key, Object value) {
        objects.put(key, value);
    }

    /**
     * The value under the key, or null; with remove set the entry is taken out.
     */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? objects.remove(key) : objects.get(key);
    }
}
