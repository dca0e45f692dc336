/*
 * Builds MusicSet objects for fixed set ids with localized names, turns counts into localized
 * plural strings, and converts a MusicSet to and from a JSON string. The count formatters put the
 * number before the plural word in left-to-right layouts and after it in right-to-left ones. They
 * take both the layout direction and the strings from one static ResourceHelper. getSetTitle
 * combines these formatters with the set's album count or artist, chosen by id. fromJson and
 * toJson use the same field names, so the output of one can be read by the other.
 */
package app.ads2;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import audioplayer.free.music.player.R;

import com.prisario.music.entity.MusicSet;

import java.io.File;

import org.json.JSONObject;

import app.util.AppContext;
import app.util.AppDebug;
import app.util.ValueUtils;
import app.backup.PlaylistItem;
import folder.FolderItem;

public abstract class MusicSetUtil {

    public static MusicSet createFavoriteSet(Context context) {
        return new MusicSet(1, context.getString(R.string.my_favorite), 0);
    }

    public static MusicSet createRecentPlaySet(Context context) {
        return new MusicSet(-2, context.getString(R.string.recent_play), 0);
    }

    public static MusicSet createRecentAddSet(Context context) {
        return new MusicSet(-3, context.getString(R.string.recent_add), 0);
    }

    public static MusicSet createMostPlaySet(Context context) {
        return new MusicSet(-11, context.getString(R.string.most_play), 0);
    }

    public static MusicSet createHiddenFoldersSet(Context context) {
        return new MusicSet(-14, context.getString(R.string.hidden_folders), 0);
    }

    /**
     * False only for ids -2 and -11, the ids given by createRecentPlaySet and createMostPlaySet.
     */
    public static boolean isRegularSet(MusicSet set) {
        return set.getId() != -2 && set.getId() != -11;
    }

    /**
     * The order flips with layout direction: count then plural word in left-to-right layouts,
     * plural word then count in right-to-left ones. The count also selects the plural form.
     */
    public static String formatSongCount(int count) {
        return !resources.isRtl() ? count + " " + resources.getQuantityString(R.plurals.plurals_song, count)
                : resources.getQuantityString(R.plurals.plurals_song, count) + " " + count;
    }

    public static String formatAlbumCount(int count) {
        return !resources.isRtl() ? count + " " + resources.getQuantityString(R.plurals.plurals_album, count)
                : resources.getQuantityString(R.plurals.plurals_album, count) + " " + count;
    }

    /**
     * Shows a song count when the folder holds any songs; otherwise shows the folder count, which
     * can be 0 when the folder holds neither.
     */
    public static String formatFolderCount(FolderItem folderItem) {
        int musicCount = folderItem.getMusicCount();
        if (musicCount > 0) return formatSongCount(musicCount);
        int folderCount = folderItem.getFolderCount();
        return !resources.isRtl() ? folderCount + " " + resources.getQuantityString(R.plurals.plurals_folder_item, folderCount)
                : resources.getQuantityString(R.plurals.plurals_folder_item, folderCount) + " " + folderCount;
    }

    public static String formatPlaylistStats(PlaylistItem playlist) {
        // Unlike the other formatters, this one does not check layout direction, so each count
        // always comes before its word.
        return playlist.getPlaylistCount() + " " + resources.getQuantityString(R.plurals.plurals_playlist, playlist.getPlaylistCount()) + ", " +
                playlist.getMusicCount() + " " + resources.getQuantityString(R.plurals.plurals_song, playlist.getMusicCount());
    }

    public static String formatSongCountLabel(int count) {
        return formatSongCount(count);
    }

    public static String getSetTitle(MusicSet set) {
        String displayText = formatSongCountLabel(set.getMusicCount());
        // Artist sets (-4) prefix their album count, e.g. "3 albums | 12 songs". Album sets (-5)
        // add the artist on the side that reads first.
        if (set.getId() == -4) {
            displayText = formatAlbumCount(set.getAlbumCount()) + " | " + displayText;
        } else if (set.getId() == -5 && set.getArtist() != null) {
            if (resources.isRtl())
                displayText = displayText + " | " + set.getArtist();
            else
                displayText = set.getArtist() + " | " + displayText;
        }
        return displayText;
    }

    public static String getSetDisplayName(MusicSet set) {
        // For id -6 the name is treated as a path and only its last segment is returned, e.g. the
        // name /storage/Music/Rock gives Rock.
        if (set.getId() == -6) {
            return new File(set.getName()).getName();
        } else {
            return set.getName();
        }
    }

    public static MusicSet createMusicDirectorySet(Context context) {
        return new MusicSet(-16, context.getString(R.string.music_directory), 0);
    }

    public static MusicSet createSongsSet(Context context) {
        return new MusicSet(-1, context.getString(R.string.songs), 0);
    }

    public static boolean isSpecialSet(MusicSet set) {
        return set.getId() == -5 || set.getId() == -4 || set.getId() == -8;
    }

    public static boolean isPathChanged(String oldPath, String newPath) {
        int oldPathLength = ValueUtils.length(oldPath);
        int newPathLength = ValueUtils.length(newPath);
        // When ValueUtils.length(oldPath) is 0, the result depends only on newPath having non-zero
        // length. Otherwise the paths are compared with equals.
        if (oldPathLength == 0) return newPathLength != 0;
        // Once oldPath has non-zero length, a null newPath counts as changed, because equals(null)
        // is false.
        return !oldPath.equals(newPath);
    }

    /**
     * Missing fields take the opt defaults: id and the counts become 0, name becomes empty, and
     * artist, description and album net path become null. Malformed JSON, or any other exception,
     * is logged and returns null instead of throwing.
     */
    public static MusicSet fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            MusicSet musicSet = new MusicSet(jsonObject.optInt("id"));
            musicSet.setName(jsonObject.optString("name", ""));
            musicSet.setArtist(jsonObject.optString("artist", null));
            musicSet.setDescription(jsonObject.optString("des", null));
            musicSet.setAlbumId(jsonObject.optLong("album_id", 0));
            musicSet.setAlbumNetPath(jsonObject.optString("album_net_path", null));
            musicSet.setMusicCount(jsonObject.optInt("music_count", 0));
            musicSet.setAlbumCount(jsonObject.optInt("album_count", 0));
            return musicSet;
        } catch (Exception e) {
            AppDebug.logError("MusicSetUtil", e);
            return null;
        }
    }

    /**
     * Android's JSONObject.put removes a key when the value is null, so null fields are left out.
     * fromJson reads them back as null, except a null name, which comes back as an empty string.
     */
    public static String toJson(MusicSet musicSet) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", musicSet.getId());
            jsonObject.put("name", musicSet.getName());
            jsonObject.put("artist", musicSet.getArtist());
            jsonObject.put("des", musicSet.getDescription());
            jsonObject.put("album_id", musicSet.getAlbumId());
            jsonObject.put("album_net_path", musicSet.getAlbumNetPath());
            jsonObject.put("music_count", musicSet.getMusicCount());
            jsonObject.put("album_count", musicSet.getAlbumCount());
            return jsonObject.toString();
        } catch (Exception e) {
            AppDebug.logError("MusicSetUtil", e);
            return null;
        }
    }

    private static class ResourceHelper {

        private Resources resources;

        /**
         * Fetched on first use, so the application context is needed only once a string is
         * formatted, then cached for later calls.
         */
        private Resources getResources() {
            if (resources == null)
                resources = AppContext.getInstance().getContext().getResources();
            return resources;
        }

        public String getQuantityString(int resId, int count) {
            return getResources().getQuantityString(resId, count);
        }

        public boolean isRtl() {
            // Reads the direction from the cached Resources' configuration on each call rather
            // than storing it.
            return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
    }

    /**
     * Shared by all the static formatters. Static initialization creates it before any of them
     * runs, even though it is declared last.
     */
    private static final ResourceHelper resources = new ResourceHelper();
}
