package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The program's own database beside MediaStore: playlists, the songs of its lists, what it keeps
 * per song and the hidden folders. Songs are referred to by their MediaStore id.
 */
class MusicDatabase extends SQLiteOpenHelper {

    MusicDatabase(Context context) {
        super(context, "music.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // User playlists. Row 1 stands for the favourites, so new playlists get ids from 2 up,
        // as the screens expect. position is the place in the playlist screen, date the creation
        // time in milliseconds.
        db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                + " position INTEGER NOT NULL DEFAULT 0, date INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("INSERT INTO playlist (_id, name) VALUES (1, '')");
        // Songs of the stored lists in their order: playlists, favourites (1) and the play
        // queue (-9). The queue may hold a song more than once.
        db.execSQL("CREATE TABLE set_music (set_id INTEGER NOT NULL, music_id INTEGER NOT NULL,"
                + " position INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX set_music_set ON set_music (set_id, position)");
        // Per song: lyric file and offset, plays (last_play in milliseconds), hidden flag, and
        // state as in Music (1 in the library, 2 file deleted, other values in the deleted list).
        db.execSQL("CREATE TABLE music_info (music_id INTEGER PRIMARY KEY, lyric_path TEXT,"
                + " lyric_offset INTEGER NOT NULL DEFAULT 0, play_count INTEGER NOT NULL DEFAULT 0,"
                + " last_play INTEGER NOT NULL DEFAULT 0, hidden INTEGER NOT NULL DEFAULT 0,"
                + " state INTEGER NOT NULL DEFAULT 1, delete_time INTEGER NOT NULL DEFAULT 0)");
        // Folders (parent paths) whose songs are left out of every list.
        db.execSQL("CREATE TABLE hidden_folder (path TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
