package lrc;

import android.content.Context;
import android.os.Environment;

import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppContext;

import task.FileOperation;

/**
 * Finds, saves, renames and deletes the .lrc files on the device.
 */
public final class LyricFileManager {

    private static final int MAX_DEPTH = 6;

    private LyricFileManager() {
    }

    public static void deleteLyric(LyricFile lyricFile, FileOperation.Callback callback) {
        FileOperation.execute(() -> new File(lyricFile.getPath()).delete()
                ? Collections.singletonList(lyricFile.getPath()) : Collections.emptyList(), callback);
    }

    /**
     * Moves the file to newPath; the result lists newPath when that worked.
     */
    public static void renameLyric(LyricFile lyricFile, String newPath, FileOperation.Callback callback) {
        FileOperation.execute(() -> new File(lyricFile.getPath()).renameTo(new File(newPath))
                ? Collections.singletonList(newPath) : Collections.emptyList(), callback);
    }

    /**
     * The app's own lyric folder, where new lyric files are written.
     */
    public static File getLyricDir() {
        Context context = AppContext.getInstance().getContext();
        File dir = context.getExternalFilesDir("lyrics");
        return dir != null ? dir : new File(context.getFilesDir(), "lyrics");
    }

    /**
     * Every .lrc file in shared storage and the app's lyric folder, sorted by name. Hidden folders
     * are skipped. Runs on the caller's thread.
     */
    public static List<LyricFile> scanLyricFiles() {
        List<LyricFile> files = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), 0, files);
        if (!getLyricDir().getPath().startsWith(Environment.getExternalStorageDirectory().getPath())) {
            scan(getLyricDir(), 0, files);
        }
        Collections.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return files;
    }

    private static void scan(File dir, int depth, List<LyricFile> out) {
        File[] children = dir.listFiles();
        if (children == null || depth > MAX_DEPTH) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                scan(child, depth + 1, out);
            } else if (isLyricFile(child)) {
                out.add(new LyricFile(child));
            }
        }
    }

    public static boolean isLyricFile(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".lrc");
    }

    /**
     * Writes the text as the song's lyric: over its current lyric file when it has one, otherwise
     * into the app's lyric folder under the song's title. Returns the path, or null on failure.
     */
    public static String saveLyric(Music music, String text) {
        String current = music.getLyricPath();
        File file = current != null && new File(current).isFile() ? new File(current)
                : new File(getLyricDir(), String.valueOf(music.getTitle()).replaceAll("[\\\\/:*?\"<>|]", "_") + ".lrc");
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
