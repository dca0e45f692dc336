package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ads2.MusicPreferences;
import app.ads2.MusicSetUtil;
import app.playlist.TrackLimitUtil;
import app.util.AppContext;

/**
 * The song library. Songs are read from MediaStore on every call and joined with what the
 * program keeps itself in {@link MusicDatabase}: playlists and favourites (set 1), the play queue
 * (-9), plays, hidden songs and folders, deleted songs and lyric settings. Sets are told apart by
 * id as described in MusicSet; -18 lists the songs hidden one by one. Every call does I/O, so
 * callers run it off the main thread.
 */
public class MusicDataManager {

    private static final Comparator<String> TEXT = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER);
    /** How far back the recently added list (-3) reaches: 30 days. */
    private static final long RECENT_ADD_MS = 30L * 24 * 60 * 60 * 1000;
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.GENRE};

    private static MusicDataManager instance;

    private final Context context;
    private final MusicDatabase database;

    private MusicDataManager() {
        context = AppContext.getInstance().getContext();
        database = new MusicDatabase(context);
    }

    public static synchronized MusicDataManager getInstance() {
        if (instance == null) {
            instance = new MusicDataManager();
        }
        return instance;
    }

    /** A MediaStore song with what the lists need beyond Music. */
    private static final class Song {
        final Music music;
        final long albumId;
        /** Hidden one by one (-18). */
        boolean hidden;
        boolean inHiddenFolder;
        long lastPlay;

        Song(Music music, long albumId) {
            this.music = music;
            this.albumId = albumId;
        }

        /** In the library, and neither hidden nor in a hidden folder. */
        boolean isVisible() {
            return music.getState() == 1 && !hidden && !inHiddenFolder;
        }
    }

    /** A set being filled with songs, with what the set orders need. */
    private static final class Group {
        final MusicSet set;
        final Set<String> albums = new HashSet<>();
        long latest;
        int year;

        Group(MusicSet set) {
            this.set = set;
            set.setMusicCount(0);
            ArtworkRequest.of(set).restore();
        }

        void add(Song song) {
            // The first song gives the cover and, for an album, its artist.
            if (set.getMusicCount() == 0) {
                set.setAlbumId(song.albumId);
                if (set.getId() == -5) set.setArtist(song.music.getArtist());
            }
            set.setMusicCount(set.getMusicCount() + 1);
            albums.add(song.music.getAlbum());
            set.setAlbumCount(albums.size());
            latest = Math.max(latest, song.music.getDateAdded());
            year = Math.max(year, song.music.getYear());
        }
    }

    // ---- songs ----

    public ArrayList<Music> getMusicList(int setId) {
        return getMusicList(new MusicSet(setId));
    }

    public ArrayList<Music> getMusicList(MusicSet set) {
        return getMusicList(set, false);
    }

    /**
     * The set's songs in its sort order; fromSelectView picks the order kept for the song
     * picker. Recently played (-2), most played (-11), deleted (-15) and the queue (-9) keep
     * their own order.
     */
    public ArrayList<Music> getMusicList(MusicSet set, boolean fromSelectView) {
        List<Song> songs = collect(set);
        ArrayList<Music> list = new ArrayList<>(songs.size());
        for (Song song : songs) list.add(song.music);
        int id = set.getId();
        if (id != -2 && id != -11 && id != -15 && id != -9) sortMusics(list, id, fromSelectView);
        return list;
    }

    public boolean hasMusic(int setId) {
        return !collect(new MusicSet(setId)).isEmpty();
    }

    /** Fills in the set's song count, album count and cover album. */
    public void updateMusicSet(MusicSet set) {
        Group group = new Group(set);
        for (Song song : collect(set)) group.add(song);
    }

    /** Stores the songs as the set's content in this order (a playlist order, or the queue). */
    public void updateMusicSet(List<Music> musics, int setId) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("set_music", "set_id = ?", args(setId));
            for (int i = 0; i < musics.size(); i++) insertSetMusic(db, setId, musics.get(i).getId(), i + 1);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateLyricPath(int musicId, String lyricPath) {
        ContentValues values = new ContentValues();
        values.put("lyric_path", lyricPath);
        updateInfo(database.getWritableDatabase(), musicId, values);
    }

    public void setLyricOffset(int musicId, int offset) {
        ContentValues values = new ContentValues();
        values.put("lyric_offset", offset);
        updateInfo(database.getWritableDatabase(), musicId, values);
    }

    /** Counts a play of the song that just started: one play more, played last now. */
    public void addPlay(int musicId) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("last_play", System.currentTimeMillis());
        updateInfo(db, musicId, values);
        db.execSQL("UPDATE music_info SET play_count = play_count + 1 WHERE music_id = ?", new Object[]{musicId});
    }

    /** Stores each song's state and delete time (restored, moved to the deleted list, file gone). */
    public void updateMusicStatus(List<Music> musics) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Music music : musics) {
                ContentValues values = new ContentValues();
                values.put("state", music.getState());
                values.put("delete_time", music.getDeleteTime());
                updateInfo(db, music.getId(), values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void setMusicHidden(Music music, boolean hidden) {
        setMusicsHidden(Collections.singletonList(music), hidden);
    }

    public void setMusicsHidden(List<Music> musics, boolean hidden) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Music music : musics) {
                ContentValues values = new ContentValues();
                values.put("hidden", hidden ? 1 : 0);
                updateInfo(db, music.getId(), values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- sets ----

    public ArrayList<MusicSet> getMusicSets(int setId) {
        return getMusicSets(setId, false);
    }

    /**
     * The albums (-5), artists (-4), folders (-6) or genres (-8) in their sort order, or the
     * hidden folders (-14). The list may be changed by the caller.
     */
    public ArrayList<MusicSet> getMusicSets(int setId, boolean fromSelectView) {
        if (setId == -14) return getHiddenFolders();
        if (setId != -5 && setId != -4 && setId != -6 && setId != -8) return new ArrayList<>();
        List<Song> visible = new ArrayList<>();
        for (Song song : loadSongs()) {
            if (song.isVisible()) visible.add(song);
        }
        return groupSets(visible, setId, fromSelectView);
    }

    /** The albums of one artist. */
    public ArrayList<MusicSet> getAlbums(String artist) {
        return groupSets(collect(new MusicSet(-4, artist, 0)), -5, false);
    }

    /** The set of the given kind and name, with its counts filled in. */
    public MusicSet getMusicSet(int setId, String name) {
        MusicSet set = new MusicSet(setId, name, 0);
        updateMusicSet(set);
        return set;
    }

    /** Whether the set still exists: a stored playlist, or a category set that still has songs. */
    public boolean checkSetExists(MusicSet set) {
        int id = set.getId();
        if (id > 1) {
            return DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "playlist", "_id = ?", args(id)) > 0;
        }
        if (id == -5 || id == -4 || id == -6 || id == -8) return !collect(set).isEmpty();
        return true;
    }

    /** The user playlists in the chosen order, after the favourites when asked for. */
    public ArrayList<MusicSet> getPlaylists(boolean withFavourite) {
        Map<Integer, Song> songs = index(loadSongs());
        SQLiteDatabase db = database.getReadableDatabase();
        List<Group> groups = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT _id, name, position, date FROM playlist WHERE _id > 1 ORDER BY position, _id", null)) {
            while (c.moveToNext()) {
                MusicSet set = new MusicSet(c.getInt(0), c.getString(1), 0);
                set.setPosition(c.getInt(2));
                Group group = fill(new Group(set), db, songs);
                group.latest = c.getLong(3);
                groups.add(group);
            }
        }
        MusicPreferences prefs = MusicPreferences.getInstance();
        String style = prefs.getString("playlist_sort", "default");
        // "default" is the order the user gave in the playlist screen.
        if (!"default".equals(style)) groups.sort(setOrder(style, 1));
        if (prefs.getBoolean("playlist_sort_reverse", false)) Collections.reverse(groups);
        ArrayList<MusicSet> result = new ArrayList<>(groups.size() + 1);
        if (withFavourite) result.add(fill(new Group(MusicSetUtil.createFavoriteSet(context)), db, songs).set);
        for (Group group : groups) result.add(group.set);
        return result;
    }

    public boolean isPlaylistExists(String name) {
        return DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "playlist", "_id > 1 AND name = ?",
                new String[]{name}) > 0;
    }

    /** Creates an empty playlist placed last. */
    public MusicSet createPlaylist(String name) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("position", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(position), 0) + 1 FROM playlist", null));
        values.put("date", System.currentTimeMillis());
        return new MusicSet((int) db.insert("playlist", null, values), name, 0);
    }

    /**
     * Renames a playlist, or rewrites the album (-5), artist (-4) or genre (-8) tag of the set's
     * songs in MediaStore.
     */
    public void renameMusicSet(MusicSet set, String name) {
        int id = set.getId();
        if (id > 1) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            database.getWritableDatabase().update("playlist", values, "_id = ?", args(id));
            return;
        }
        String column = id == -5 ? MediaStore.Audio.Media.ALBUM : id == -4 ? MediaStore.Audio.Media.ARTIST
                : id == -8 ? MediaStore.Audio.Media.GENRE : null;
        if (column == null) return;
        ContentValues values = new ContentValues();
        values.put(column, name);
        context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, column + " = ?",
                new String[]{set.getName()});
    }

    public void deleteSet(MusicSet set) {
        deleteSets(Collections.singletonList(set));
    }

    /** Deletes playlists with their song lists. */
    public void deleteSets(List<MusicSet> sets) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (MusicSet set : sets) {
                db.delete("playlist", "_id = ?", args(set.getId()));
                db.delete("set_music", "set_id = ?", args(set.getId()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the playlists' places as their order in the list, from 1. */
    public void saveSetOrder(List<MusicSet> sets) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < sets.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("position", i + 1);
                db.update("playlist", values, "_id = ?", args(sets.get(i).getId()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds the songs the list does not hold yet, at its top or end as set in the preferences.
     * Returns false when every song was there already.
     */
    public boolean addMusicsToSet(List<Music> musics, MusicSet set) {
        SQLiteDatabase db = database.getWritableDatabase();
        List<Integer> present = musicIdsOf(db, set.getId());
        List<Integer> added = new ArrayList<>();
        for (Music music : musics) {
            if (!present.contains(music.getId()) && !added.contains(music.getId())) added.add(music.getId());
        }
        if (added.isEmpty()) return false;
        // Position 0 in the preferences is the top, so the new songs go before the first one.
        boolean top = MusicPreferences.getInstance().getPlaylistAddPosition() == 0;
        long first = top
                ? DatabaseUtils.longForQuery(db, "SELECT IFNULL(MIN(position), 1) FROM set_music WHERE set_id = ?", args(set.getId())) - added.size()
                : DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(position), 0) FROM set_music WHERE set_id = ?", args(set.getId())) + 1;
        db.beginTransaction();
        try {
            for (int i = 0; i < added.size(); i++) insertSetMusic(db, set.getId(), added.get(i), first + i);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /** Returns false when no list took any song. */
    public boolean addMusicsToSets(List<Music> musics, List<MusicSet> sets) {
        boolean added = false;
        for (MusicSet set : sets) {
            added |= addMusicsToSet(musics, set);
        }
        return added;
    }

    /** Adds one song to a stored list; the favourites are set 1. */
    public void addLike(int musicId, int setId) {
        addMusicsToSet(Collections.singletonList(new Music(musicId)), new MusicSet(setId));
    }

    public void removeLike(int musicId, int setId) {
        database.getWritableDatabase().delete("set_music", "set_id = ? AND music_id = ?",
                new String[]{String.valueOf(setId), String.valueOf(musicId)});
    }

    /** Hides or shows again a folder, given by the set's name (its path). */
    public void setFolderHidden(MusicSet set, boolean hidden) {
        setMusicSetsHidden(Collections.singletonList(set), hidden);
    }

    public void setMusicSetsHidden(List<MusicSet> sets, boolean hidden) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (MusicSet set : sets) {
                if (hidden) {
                    ContentValues values = new ContentValues();
                    values.put("path", set.getName());
                    db.insertWithOnConflict("hidden_folder", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    db.delete("hidden_folder", "path = ?", new String[]{set.getName()});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- helpers ----

    /** Every MediaStore song that passes the size and length filters, joined with the database. */
    private List<Song> loadSongs() {
        MusicPreferences prefs = MusicPreferences.getInstance();
        String selection = prefs.isIgnoreRingtone() ? MediaStore.Audio.Media.IS_RINGTONE + " = 0" : null;
        Map<Integer, Song> songs = new LinkedHashMap<>();
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                selection, null, null)) {
            while (c != null && c.moveToNext()) {
                int duration = c.getInt(6);
                long size = c.getLong(7);
                if (prefs.isIgnore60SecondsMusic() && duration < prefs.getExcludeMusicDuration()) continue;
                if (prefs.isIgnore50KMusic() && size < prefs.getExcludeMusicSize()) continue;
                Music music = new Music(c.getInt(0));
                music.setTitle(c.getString(1));
                music.setArtist(c.getString(2));
                music.setAlbum(c.getString(3));
                music.setPath(c.getString(5));
                music.setDuration(duration);
                music.setSize(size);
                // MediaStore keeps seconds.
                music.setDateAdded(c.getLong(8) * 1000);
                music.setDateModified(c.getLong(9) * 1000);
                music.setYear(c.getInt(10));
                music.setNumber(c.getInt(11));
                music.setGenre(c.getString(12));
                ArtworkRequest.of(music).restore();
                songs.put(music.getId(), new Song(music, c.getLong(4)));
            }
        }
        SQLiteDatabase db = database.getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT music_id, lyric_path, lyric_offset, play_count, last_play, hidden, state,"
                + " delete_time FROM music_info", null)) {
            while (c.moveToNext()) {
                Song song = songs.get(c.getInt(0));
                if (song == null) continue;
                song.music.setLyricPath(c.getString(1));
                song.music.setLyricOffset(c.getInt(2));
                song.music.setPlayCount(c.getInt(3));
                song.lastPlay = c.getLong(4);
                song.hidden = c.getInt(5) != 0;
                song.music.setState(c.getInt(6));
                song.music.setDeleteTime(c.getLong(7));
            }
        }
        for (int id : musicIdsOf(db, 1)) {
            Song song = songs.get(id);
            if (song != null) song.music.setFavorite(true);
        }
        Set<String> hiddenFolders = new HashSet<>();
        try (Cursor c = db.rawQuery("SELECT path FROM hidden_folder", null)) {
            while (c.moveToNext()) hiddenFolders.add(c.getString(0));
        }
        for (Song song : songs.values()) {
            song.inHiddenFolder = hiddenFolders.contains(parentOf(song.music.getPath()));
        }
        return new ArrayList<>(songs.values());
    }

    /** The set's songs, in the order of stored lists and of the play-based lists. */
    private List<Song> collect(MusicSet set) {
        int id = set.getId();
        List<Song> all = loadSongs();
        List<Song> result = new ArrayList<>();
        if (id > 0 || id == -9) {
            Map<Integer, Song> songs = index(all);
            for (int musicId : musicIdsOf(database.getReadableDatabase(), id)) {
                Song song = songs.get(musicId);
                if (song != null && song.isVisible()) result.add(song);
            }
            return result;
        }
        long recentSince = System.currentTimeMillis() - RECENT_ADD_MS;
        for (Song song : all) {
            Music music = song.music;
            boolean keep;
            switch (id) {
                case -15:
                    keep = music.getState() != 1 && music.getState() != 2;
                    break;
                case -18:
                    keep = song.hidden && music.getState() == 1;
                    break;
                case -16:
                    // The music directory: files still on the device, in hidden folders and in
                    // the deleted list too.
                    keep = music.getState() != 2 && !song.hidden;
                    break;
                case -2:
                    keep = song.isVisible() && song.lastPlay > 0;
                    break;
                case -11:
                    keep = song.isVisible() && music.getPlayCount() > 0;
                    break;
                case -3:
                    keep = song.isVisible() && music.getDateAdded() >= recentSince;
                    break;
                case -5:
                case -4:
                case -6:
                case -8:
                    // A set without a name stands for every set of its kind.
                    keep = song.isVisible() && (set.getName() == null || set.getName().equals(keyOf(music, id)));
                    break;
                default:
                    keep = song.isVisible();
            }
            if (keep) result.add(song);
        }
        if (id == -15) {
            result.sort(Comparator.comparingLong((Song s) -> s.music.getDeleteTime()).reversed());
        } else if (id == -2) {
            result.sort(Comparator.comparingLong((Song s) -> s.lastPlay).reversed());
        } else if (id == -11) {
            result.sort(Comparator.comparingInt((Song s) -> s.music.getPlayCount()).reversed());
        } else if (id == -3) {
            result.sort(Comparator.comparingLong((Song s) -> s.music.getDateAdded()).reversed());
        }
        // The three lists hold at most the track limit's songs; recently added keeps the newest.
        int limit = TrackLimitUtil.getLimit();
        if ((id == -3 || id == -2 || id == -11) && result.size() > limit) result.subList(limit, result.size()).clear();
        return result;
    }

    /** Sorts by the set's sort style; "sort" is the stored order of a list, elsewhere a shuffle. */
    private static void sortMusics(List<Music> list, int setId, boolean fromSelectView) {
        MusicPreferences prefs = MusicPreferences.getInstance();
        String style = prefs.getSortStyleFor(setId, fromSelectView);
        Comparator<Music> order;
        switch (style) {
            case "title":
                order = Comparator.comparing(Music::getTitle, TEXT);
                break;
            case "artist":
                order = Comparator.comparing(Music::getArtist, TEXT);
                break;
            case "album":
                order = Comparator.comparing(Music::getAlbum, TEXT);
                break;
            case "folder_name":
                order = Comparator.comparing((Music m) -> parentOf(m.getPath()), TEXT);
                break;
            case "year":
                order = Comparator.comparingInt(Music::getYear);
                break;
            case "date":
                order = Comparator.comparingLong(Music::getDateAdded).reversed();
                break;
            case "size":
                order = Comparator.comparingLong(Music::getSize);
                break;
            case "duration":
                order = Comparator.comparingInt(Music::getDuration);
                break;
            case "track":
                order = Comparator.comparing(Music::getAlbum, TEXT).thenComparingInt(Music::getNumber);
                break;
            default:
                order = null;
        }
        if (order != null) {
            list.sort(order);
        } else if ("sort".equals(style) && setId <= 0) {
            Collections.shuffle(list);
        }
        if (prefs.isSortReverseWithDefault(setId, fromSelectView)) Collections.reverse(list);
    }

    /** Groups the songs into sets of the kind by their album, artist, folder or genre. */
    private static ArrayList<MusicSet> groupSets(List<Song> songs, int setId, boolean fromSelectView) {
        Map<String, Group> groups = new LinkedHashMap<>();
        for (Song song : songs) {
            String key = keyOf(song.music, setId);
            if (key == null) continue;
            Group group = groups.get(key);
            if (group == null) {
                group = new Group(new MusicSet(setId, key, 0));
                groups.put(key, group);
            }
            group.add(song);
        }
        MusicPreferences prefs = MusicPreferences.getInstance();
        String style;
        boolean reverse;
        switch (setId) {
            case -5:
                style = prefs.getAlbumSortStyle();
                reverse = prefs.isAlbumSortReverse();
                break;
            case -4:
                style = prefs.getArtistSortStyle();
                reverse = prefs.isArtistSortReverse();
                break;
            case -6:
                style = prefs.getFolderSortName(fromSelectView);
                reverse = prefs.isFolderSortReverseOf(fromSelectView);
                break;
            default:
                style = prefs.getString("genre_sort", "genres");
                reverse = prefs.getBoolean("genre_sort_reverse", false);
        }
        List<Group> list = new ArrayList<>(groups.values());
        list.sort(setOrder(style, setId));
        if (reverse) Collections.reverse(list);
        ArrayList<MusicSet> sets = new ArrayList<>(list.size());
        for (Group group : list) sets.add(group.set);
        return sets;
    }

    /** Set orders by the style keys of the sort menus; any other key orders by name. */
    private static Comparator<Group> setOrder(String style, int setId) {
        switch (style) {
            case "year":
                return Comparator.comparingInt((Group g) -> g.year);
            case "music_count":
            case "amount":
                return Comparator.comparingInt((Group g) -> g.set.getMusicCount()).reversed();
            case "album_count":
                return Comparator.comparingInt((Group g) -> g.set.getAlbumCount()).reversed();
            case "max(date)":
            case "date":
                return Comparator.comparingLong((Group g) -> g.latest).reversed();
            case "artist":
                // Albums by their artist; an artist list's names are the artists.
                if (setId == -5) return Comparator.comparing((Group g) -> g.set.getArtist(), TEXT);
                return Comparator.comparing((Group g) -> g.set.getName(), TEXT);
            default:
                // Folders are ordered by the shown last path segment.
                return Comparator.comparing((Group g) -> setId == -6 ? new File(g.set.getName()).getName() : g.set.getName(), TEXT);
        }
    }

    /** The hidden folders (-14), each with its number of songs. */
    private ArrayList<MusicSet> getHiddenFolders() {
        List<Song> songs = loadSongs();
        ArrayList<MusicSet> sets = new ArrayList<>();
        try (Cursor c = database.getReadableDatabase().rawQuery("SELECT path FROM hidden_folder ORDER BY path", null)) {
            while (c.moveToNext()) {
                MusicSet set = new MusicSet(-14, c.getString(0), 0);
                Group group = new Group(set);
                for (Song song : songs) {
                    if (song.music.getState() == 1 && set.getName().equals(parentOf(song.music.getPath()))) group.add(song);
                }
                sets.add(set);
            }
        }
        return sets;
    }

    /** Adds the shown songs of a stored list to its group. */
    private static Group fill(Group group, SQLiteDatabase db, Map<Integer, Song> songs) {
        for (int musicId : musicIdsOf(db, group.set.getId())) {
            Song song = songs.get(musicId);
            if (song != null && song.isVisible()) group.add(song);
        }
        return group;
    }

    private static List<Integer> musicIdsOf(SQLiteDatabase db, int setId) {
        List<Integer> ids = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT music_id FROM set_music WHERE set_id = ? ORDER BY position", args(setId))) {
            while (c.moveToNext()) ids.add(c.getInt(0));
        }
        return ids;
    }

    private static void insertSetMusic(SQLiteDatabase db, int setId, int musicId, long position) {
        ContentValues values = new ContentValues();
        values.put("set_id", setId);
        values.put("music_id", musicId);
        values.put("position", position);
        db.insert("set_music", null, values);
    }

    /** Writes the values into the song's info row, making the row first when needed. */
    private static void updateInfo(SQLiteDatabase db, int musicId, ContentValues values) {
        ContentValues key = new ContentValues();
        key.put("music_id", musicId);
        db.insertWithOnConflict("music_info", null, key, SQLiteDatabase.CONFLICT_IGNORE);
        db.update("music_info", values, "music_id = ?", args(musicId));
    }

    private static Map<Integer, Song> index(List<Song> songs) {
        Map<Integer, Song> map = new LinkedHashMap<>();
        for (Song song : songs) map.put(song.music.getId(), song);
        return map;
    }

    /** What names the song's set of the kind: album (-5), artist (-4), folder (-6) or genre (-8). */
    private static String keyOf(Music music, int setId) {
        switch (setId) {
            case -5:
                return music.getAlbum();
            case -4:
                return music.getArtist();
            case -6:
                return parentOf(music.getPath());
            default:
                return music.getGenre();
        }
    }

    private static String parentOf(String path) {
        return path == null ? null : new File(path).getParent();
    }

    private static String[] args(int value) {
        return new String[]{String.valueOf(value)};
    }
}
