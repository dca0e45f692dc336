package com.prisario.music.model.image.artwork;

import android.content.Context;
import android.net.Uri;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.audio.control.AudioController;
import prefs.BasePreferences;

/**
 * Whose cover the user changes: one song or one set. A chosen picture is copied into the app's
 * files (artwork/) and its path kept in the "artwork" preferences under the song's or set's key;
 * the song (with its copies in the queue) or the set takes the path at once, and again from
 * {@link #restore()} each time the library loads it.
 */
public class ArtworkRequest {

    private static final BasePreferences STORE = new BasePreferences("artwork");

    private final Music music;
    private final MusicSet musicSet;

    private ArtworkRequest(Music music, MusicSet musicSet) {
        this.music = music;
        this.musicSet = musicSet;
    }

    public static ArtworkRequest of(Music music) {
        return new ArtworkRequest(music, null);
    }

    public static ArtworkRequest of(MusicSet musicSet) {
        return new ArtworkRequest(null, musicSet);
    }

    public Music getMusic() {
        return music;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    /** "music_<id>" for a song; "set_<id>_<name>" for a set, as albums, folders... share an id. */
    public String getKey() {
        return music != null ? "music_" + music.getId() : "set_" + musicSet.getId() + "_" + musicSet.getName();
    }

    /**
     * Copies the picture and makes it the cover; false when it cannot be read. Each copy gets a
     * new name, so image caches keyed by path do not show the old picture.
     */
    public boolean save(Context context, Uri picture) {
        File dir = new File(context.getFilesDir(), "artwork");
        dir.mkdirs();
        File file = new File(dir, getKey().hashCode() + "_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(picture);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException | SecurityException e) {
            file.delete();
            return false;
        }
        deleteSaved();
        STORE.putString(getKey(), file.getPath());
        apply(file.getPath());
        return true;
    }

    /** Goes back to the cover the song or set has by itself. */
    public void reset() {
        deleteSaved();
        STORE.remove(getKey());
        apply(null);
    }

    /** Gives the song or set, as it is loaded, the cover path kept for it, where one is kept. */
    public void restore() {
        String path = STORE.getString(getKey(), null);
        if (path == null) {
            return;
        }
        if (music != null) {
            music.setAlbumArt(path);
        } else {
            musicSet.setCoverPath(path);
        }
    }

    private void deleteSaved() {
        String old = STORE.getString(getKey(), null);
        if (old != null) {
            new File(old).delete();
        }
    }

    private void apply(String path) {
        if (music != null) {
            music.setAlbumArt(path);
            AudioController.getInstance().updateMusicAlbum(music.getId(), path);
        } else {
            musicSet.setCoverPath(path);
            AudioController.getInstance().notifyPlaylistUpdated();
        }
    }
}
