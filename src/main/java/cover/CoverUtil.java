package cover;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

/**
 * Where the cover pictures of songs and sets come from, and whether a picture may still be
 * loaded for a context.
 */
public final class CoverUtil {

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    private CoverUtil() {
    }

    /**
     * True when the context belongs to an activity that is already destroyed; an image load
     * started for it would fail.
     */
    public static boolean isContextDestroyed(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    /**
     * The cover the user chose for the song, else the album art that the media store keeps for
     * it; null for no song.
     */
    public static String getMusicCoverPath(Music music) {
        if (music == null || !music.isValid()) {
            return null;
        }
        if (!TextUtils.isEmpty(music.getAlbumArt())) {
            return music.getAlbumArt();
        }
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.getId()) + "/albumart";
    }

    /**
     * The cover chosen for the set, else its downloaded picture, else for an album the media
     * store's album art; null when the set has none, so the default icon shows.
     */
    public static String getSetCoverPath(MusicSet set) {
        if (set == null) {
            return null;
        }
        if (!TextUtils.isEmpty(set.getCoverPath())) {
            return set.getCoverPath();
        }
        if (!TextUtils.isEmpty(set.getAlbumNetPath())) {
            return set.getAlbumNetPath();
        }
        if (set.getAlbumId() > 0) {
            return ContentUris.withAppendedId(ALBUM_ART_URI, set.getAlbumId()).toString();
        }
        return null;
    }
}
