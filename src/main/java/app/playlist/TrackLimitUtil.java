package app.playlist;

import android.content.Context;

import audioplayer.free.music.player.R;

import data.LimitSettings;

/**
 * How many songs the lists that the program fills itself (recently added, recently played, most
 * played) may hold: the preset limits of the limit dialog's first seven options and the summary
 * that the settings show.
 */
public final class TrackLimitUtil {
    /** The limits of options 0 to 6, in the dialog's order; option 7 is a typed number. */
    private static final int[] PRESET_LIMITS = {50, 100, 200, 300, 500, 1000, 2000};

    private TrackLimitUtil() {
    }

    /** Posted when the limit changes. */
    public static class Event {
    }

    /** The limit in force as "N songs". */
    public static String getTips(Context context) {
        int limit = getLimit();
        return context.getResources().getQuantityString(R.plurals.playlist_track_limit_songs, limit, limit);
    }

    /** The limit in force: the picked preset, or the typed number. */
    public static int getLimit() {
        int index = LimitSettings.getSavedIndex();
        if (index >= 0 && index < PRESET_LIMITS.length) {
            return PRESET_LIMITS[index];
        }
        return LimitSettings.getSavedLimit();
    }
}
