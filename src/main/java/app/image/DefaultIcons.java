/*
 * Maps folder, lyric and music-set kinds to drawable resource ids for placeholders and error
 * images. The set-id methods treat certain negative ids as built-in categories, 1 as favourites
 * and larger positive ids as user playlists; any other id falls to a plain song icon. ImageLoader
 * resolves its fallback icons through defaultIconFor.
 */
package app.image;

import audioplayer.free.music.player.R;

/**
 * 所有默认图标资源的集中管理类
 */
public abstract class DefaultIcons {

    public static int defaultFolderIcon() {
        return R.drawable.vector_default_folder_t;
    }

    public static int folderIcon(boolean isPlaylist) {
        return isPlaylist
        ? R.drawable.vector_default_folder_extra
        : R.drawable.vector_default_folder;
    }

    public static int hiddenFolderIcon(boolean isPlaylist) {
        return isPlaylist
        ? R.drawable.vector_default_hide_folder_extra
        : R.drawable.vector_default_hide_folder;
    }

    public static int hiddenMusicIcon() {
        return R.drawable.vector_hidden_music;
    }

    /**
     * When isPlaylist is true this returns the same drawable as defaultFolderIcon rather than the
     * lyric drawable.
     */
    public static int lrcIcon(boolean isPlaylist) {
        return isPlaylist
        ? R.drawable.vector_default_folder_t
            : R.drawable.vector_default_lrc;
    }
    
    /**
     * Large artwork exists only for album (-5), artist (-4) and genre (-8). Every other id,
     * including playlist ids, gets the music vector.
     */
    public static int categoryIcon(int id) {
        switch (id) {
            case -5:
                return R.drawable.album_large;
            case -4:
                return R.drawable.artist_large;
            case -8:
                return R.drawable.genre_large;
            default:
                return R.drawable.vector_default_music;
        }
    }

    /**
     * Shortcut for defaultIconForType with isDarkMode false; ImageLoader passes either a set's own
     * id or -1.
     */
    public static int defaultIconFor(int id) {
        return defaultIconForType(id, false);
    }

    /**
     * The ids are tested in order. Example: id 7 fails every equality test, then matches id > 1
     * and gets the playlist icon. Id 0 or -1 matches nothing and gets the music icon.
     */
    public static int defaultIconForType(int id, boolean isDarkMode) {
        if (id == -5) {
            return R.drawable.vector_default_album;
        }
        if (id == -4) {
            return R.drawable.vector_default_artist;
        }
        if (id == -8) {
            return R.drawable.vector_default_genres;
        }
        if (id == -6) {
            return R.drawable.vector_default_folder;
        }
        if (id == -14) {
            return R.drawable.vector_default_hidden_folder;
        }
        if (id == -16) {
            return R.drawable.vector_default_directory;
        }
        if (id == -3) {
            return R.drawable.vector_default_recent_add;
        }
        if (id == -2) {
            return R.drawable.vector_default_recent_play;
        }
        if (id == -11) {
            return R.drawable.vector_default_most_play;
        }
        if (id == 1) {
            return R.drawable.vector_default_fravourite;
        }
        if (id > 1) {
            return R.drawable.vector_default_playlist;
        }
        return R.drawable.vector_default_music;
    }

    /**
     * Same chain as defaultIconForType but without the -16 case, so -16 here falls through to the
     * music icon instead of the directory icon.
     */
    public static int defaultIconForTypeCompact(int id, boolean isDarkMode) {
        if (id == -5) {
            return R.drawable.vector_default_album;
        }
        if (id == -4) {
            return R.drawable.vector_default_artist;
        }
        if (id == -8) {
            return R.drawable.vector_default_genres;
        }
        if (id == -6) {
            return R.drawable.vector_default_folder;
        }
        if (id == -14) {
            return R.drawable.vector_default_hidden_folder;
        }
        if (id == -3) {
            return R.drawable.vector_default_recent_add;
        }
        if (id == -2) {
            return R.drawable.vector_default_recent_play;
        }
        if (id == -11) {
            return R.drawable.vector_default_most_play;
        }
        if (id == 1) {
            return R.drawable.vector_default_fravourite;
        }
        if (id > 1) {
            return R.drawable.vector_default_playlist;
        }
        return R.drawable.vector_default_music;
    }
}
