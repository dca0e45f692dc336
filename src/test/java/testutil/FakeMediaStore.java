package testutil;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's MediaStore for tests: a provider under the "media" authority whose audio table
 * holds the songs a test adds. Queries, updates and deletes take SQL selections as MediaStore does.
 */
public class FakeMediaStore extends ContentProvider {

    private static final String TABLE = "audio";
    private SQLiteDatabase db;

    /** Registers the provider; call before the app first reads songs. */
    public static void install() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Adds a song backed by a real file of the given size in the app's cache, and returns its id.
     * Duration is in milliseconds; dateAdded in seconds, as MediaStore keeps it.
     */
    public static long addSong(Context context, String title, String artist, String album, String genre,
                               int durationMs, long dateAddedSeconds) {
        File dir = new File(context.getCacheDir(), "music/" + (album == null ? "unknown" : album));
        dir.mkdirs();
        File file = new File(dir, title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64 * 1024]);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ALBUM_ID, album == null ? 0 : Math.abs(album.hashCode()));
        values.put(MediaStore.Audio.Media.GENRE, genre);
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.DATE_ADDED, dateAddedSeconds);
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, dateAddedSeconds);
        values.put(MediaStore.Audio.Media.YEAR, 2020);
        values.put(MediaStore.Audio.Media.TRACK, 1);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, 0);
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return ContentUris.parseId(uri);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
                + " album TEXT, album_id INTEGER, genre TEXT, _data TEXT, duration INTEGER, _size INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, year INTEGER, track INTEGER, is_ringtone INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, withId(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, withId(uri, selection), selectionArgs);
    }

    /** Opens the song's file for reading, as MediaStore does for a song's content uri. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = db.query(TABLE, new String[]{"_data"}, withId(uri, null), null, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** A uri that ends in an id narrows the selection to that row. */
    private static String withId(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            String byId = "_id = " + Long.parseLong(last);
            return selection == null ? byId : "(" + selection + ") AND " + byId;
        }
        return selection;
    }
}
