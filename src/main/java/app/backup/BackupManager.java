/*
 * Backs up and restores playlists as JSON files, with all file and database work on the IO
 * executor and every result posted back to the main thread. backup() hands writeBackup a snapshot
 * of the playlists, and writeBackup's true or false picks the toast. loadBackups reads each file's
 * header fields through read() and sorts them into PlaylistItems. restore reads a chosen file's
 * "lists" through the same read(), then matches each stored path and name against the library as
 * it is now. The class keeps no state between calls besides its single instance.
 */
package app.backup;

import android.content.Context;

import com.lb.library.ToastUtil;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.audio.control.AudioController;
import app.data.MusicDataManager;
import app.thread.ThreadPools;
import app.util.AppContext;
import app.util.AppDebug;
import app.util.DateUtil;
import audioplayer.free.music.player.R;
import util.MainThreadExecutor;

/**
 * Backups of the user's playlists and favourites. Each backup is one JSON file in the app's
 * "playlist_backup" folder, named after the time it was made, holding each list's name and the
 * paths of its songs. A restore adds the songs still on the device to the lists of the same name,
 * making the lists that are missing.
 */
public class BackupManager {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final BackupManager instance = new BackupManager();

    /** Told the backups found, newest first, on the main thread. */
    public interface LoadCallback {
        void onLoaded(List<PlaylistItem> backups);
    }

    private BackupManager() {
    }

    public static BackupManager getInstance() {
        return instance;
    }

    private File getBackupDir(Context context) {
        return new File(context.getFilesDir(), "playlist_backup");
    }

    /** Writes a backup of every playlist and the favourites, then says whether it worked. */
    public void backup() {
        Context context = AppContext.getInstance().getContext();
        // The context is taken before the job is queued; the job only uses it for the folder and
        // the toast.
        ThreadPools.getIoExecutor().execute(() -> {
            boolean saved = writeBackup(context);
            MainThreadExecutor.getInstance().execute(() ->
                    ToastUtil.show(context, saved ? R.string.list_backup_succeed : R.string.list_backup_failed));
        });
    }

    private boolean writeBackup(Context context) {
        long time = System.currentTimeMillis();
        try {
            JSONArray lists = new JSONArray();
            int songCount = 0;
            // The first set is the favourites, which a restore puts back into the favourites.
            for (MusicSet set : MusicDataManager.getInstance().getPlaylists(true)) {
                JSONArray paths = new JSONArray();
                for (Music music : MusicDataManager.getInstance().getMusicList(set)) {
                    paths.put(music.getPath());
                }
                // Counts paths per list, so a song in two lists is counted twice: favourites with
                // 3 songs plus one playlist with 2 gives playlistCount 2 and musicCount 5.
                songCount += paths.length();
                lists.put(new JSONObject()
                        .put("id", set.getId())
                        .put("name", set.getName())
                        .put("songs", paths));
            }
            JSONObject backup = new JSONObject()
                    .put("time", time)
                    .put("playlistCount", lists.length())
                    .put("musicCount", songCount)
                    .put("lists", lists);
            File dir = getBackupDir(context);
            // mkdirs runs only when the folder is missing; if it cannot be made, the failure toast
            // shows.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            // The name carries the time to the second in the pattern yyyyMMdd_HHmmss.
            File file = new File(dir, "playlists_" + DateUtil.format(time, "yyyyMMdd_HHmmss") + ".json");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(backup.toString().getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (JSONException | IOException e) {
            AppDebug.logError("BackupManager", e);
            return false;
        }
    }

    /** Reads the backups off the main thread; unreadable files are left out. */
    public void loadBackups(LoadCallback callback) {
        Context context = AppContext.getInstance().getContext();
        ThreadPools.getIoExecutor().execute(() -> {
            List<PlaylistItem> backups = new ArrayList<>();
            // listFiles gives null when the folder does not exist yet; the callback then still
            // runs, with an empty list.
            File[] files = getBackupDir(context).listFiles((dir, name) -> name.endsWith(".json"));
            if (files != null) {
                for (File file : files) {
                    try {
                        JSONObject backup = read(file);
                        // The title is the file name without ".json", so "playlists_X.json" shows
                        // as "playlists_X".
                        String title = file.getName().substring(0, file.getName().length() - ".json".length());
                        // A file missing any of the three header keys throws here and is skipped.
                        backups.add(new PlaylistItem(file.getPath(), title, backup.getLong("time"),
                                backup.getInt("playlistCount"), backup.getInt("musicCount")));
                    } catch (JSONException | IOException e) {
                        AppDebug.logError("BackupManager", e);
                    }
                }
            }
            // Newest first by the stored "time", not by file name or file date.
            Collections.sort(backups, (a, b) -> Long.compare(b.getTime(), a.getTime()));
            MainThreadExecutor.getInstance().execute(() -> callback.onLoaded(backups));
        });
    }

    /** Puts the backup's lists back, off the main thread, then says whether it worked. */
    public void restore(Context context, PlaylistItem item) {
        // The toast uses the application context, which outlives the calling screen.
        Context appContext = context.getApplicationContext();
        ThreadPools.getIoExecutor().execute(() -> {
            boolean restored = restoreLists(item);
            MainThreadExecutor.getInstance().execute(() -> {
                // The lists are refreshed whether or not the restore succeeded, since a failure
                // can come after some lists were already written.
                ToastUtil.show(appContext, restored ? R.string.list_restore_succeed : R.string.list_restore_failed);
                // The open screens show the lists as they now are.
                AudioController.getInstance().notifyPlaylistUpdated();
            });
        });
    }

    private boolean restoreLists(PlaylistItem item) {
        try {
            // A file without a "lists" array throws, and the restore counts as failed.
            JSONArray lists = read(new File(item.getPath())).getJSONArray("lists");
            MusicDataManager manager = MusicDataManager.getInstance();
            Map<String, Music> songsByPath = new HashMap<>();
            // Set -1 falls to the default case of the library's collect, so only visible songs can
            // be matched. Hidden songs, songs in the deleted list and files no longer on the
            // device are dropped.
            for (Music music : manager.getMusicList(-1)) {
                songsByPath.put(music.getPath(), music);
            }
            Map<String, MusicSet> playlistsByName = new HashMap<>();
            // Favourites are left out here, since they are handled by id below. If two playlists
            // share a name, the last one read wins.
            for (MusicSet set : manager.getPlaylists(false)) {
                playlistsByName.put(set.getName(), set);
            }
            for (int i = 0; i < lists.length(); i++) {
                JSONObject list = lists.getJSONObject(i);
                List<Music> musics = new ArrayList<>();
                JSONArray paths = list.getJSONArray("songs");
                for (int j = 0; j < paths.length(); j++) {
                    Music music = songsByPath.get(paths.getString(j));
                    if (music != null) {
                        musics.add(music);
                    }
                }
                MusicSet set;
                // The stored id 1 means the favourites; any other list is matched by name alone.
                if (list.getInt("id") == 1) {
                    set = new MusicSet(1);
                } else {
                    String name = list.getString("name");
                    set = playlistsByName.get(name);
                    if (set == null) {
                        set = manager.createPlaylist(name);
                        // Keeps the new list so a later list with the same name in this backup
                        // joins it instead of making another.
                        playlistsByName.put(name, set);
                    }
                }
                // A list whose songs are all gone is still created, but stays empty.
                if (!musics.isEmpty()) {
                    // addMusicsToSet skips songs already in the list, so restoring the same backup
                    // twice adds no duplicates.
                    manager.addMusicsToSet(musics, set);
                }
            }
            return true;
        } catch (JSONException | IOException e) {
            AppDebug.logError("BackupManager", e);
            return false;
        }
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8, the charset writeBackup uses.
     */
    private static JSONObject read(File file) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        }
        return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }
}
