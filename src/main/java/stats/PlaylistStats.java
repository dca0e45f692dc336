package stats;

import app.ads2.MusicPreferences;

/**
 * Counts, per set, how often the user has reordered its songs by dragging.
 */
public final class PlaylistStats {

    private PlaylistStats() {
    }

    private static String key(int setId) {
        return "stats_reorder_count" + setId;
    }

    /** Adds one reorder of the set. */
    public static void recordReorder(int setId) {
        MusicPreferences preferences = MusicPreferences.getInstance();
        preferences.putInt(key(setId), preferences.getInt(key(setId), 0) + 1);
    }
}
