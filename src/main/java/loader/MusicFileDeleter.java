package loader;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import file.MusicFileItem;
import task.FileOperation;

/**
 * File operations on songs, run one at a time off the main thread through FileOperation.
 */
public final class MusicFileDeleter {

    private MusicFileDeleter() {
    }

    /**
     * Deletes the songs' files. onDeleted then gets, still off the main thread, one entry (holding
     * a MusicFileItem) for each song whose file is gone, so the caller can record it; the callback
     * hears on the main thread the deleted paths and how many there were.
     */
    public static void deleteMusicFiles(List<Music> musics, Consumer<List<FileEntry>> onDeleted, FileOperation.Callback callback) {
        FileOperation.execute(() -> {
            List<FileEntry> deleted = new ArrayList<>();
            List<String> paths = new ArrayList<>();
            for (Music music : musics) {
                File file = new File(music.getPath());
                // A file that is already missing counts as deleted.
                if (!file.exists() || file.delete()) {
                    deleted.add(new FileEntry(new MusicFileItem(music)));
                    paths.add(music.getPath());
                }
            }
            onDeleted.accept(deleted);
            return paths;
        }, callback);
    }
}
