package data;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import app.playlist.TrackLimitUtil;

/**
 * The stored playlist track limit: the option picked in the limit dialog (0 to 6 presets, 7 a
 * typed number) and the typed number.
 */
public final class LimitSettings {
    /** The option used until one is picked. */
    private static final int DEFAULT_INDEX = 4;

    private LimitSettings() {
    }

    /**
     * Stores the option and, for option 7, the typed limit (-1 for a preset), then tells the
     * screens, which show the new limit.
     */
    public static void save(int index, int limit) {
        MusicPreferences.getInstance().putInt("playlist_track_limit_index", index);
        if (limit > 0) {
            MusicPreferences.getInstance().putInt("playlist_track_limit", limit);
        }
        AudioController.getInstance().dispatchEvent(new TrackLimitUtil.Event());
        // The lists that the limit bounds show their new content and counts.
        AudioController.getInstance().notifyPlaylistUpdated();
    }

    public static int getSavedIndex() {
        return MusicPreferences.getInstance().getInt("playlist_track_limit_index", DEFAULT_INDEX);
    }

    /** The last typed limit; -1 when none was typed yet. */
    public static int getSavedLimit() {
        return MusicPreferences.getInstance().getInt("playlist_track_limit", -1);
    }
}
