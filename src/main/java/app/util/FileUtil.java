package app.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * File and path helpers.
 */
public final class FileUtil {

    /** MusicSet ids of a folder and of plain songs, as DefaultIcons maps them. */
    private static final int TYPE_FOLDER = -6;
    private static final int TYPE_SONG = -1;

    private FileUtil() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Last segment of the path with its extension.
     */
    public static String getFileName(String path) {
        return getFileName(path, true);
    }

    /**
     * Last segment of the path; without the extension when withExtension is false.
     */
    public static String getFileName(String path, boolean withExtension) {
        if (path == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!withExtension) {
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    /**
     * Path of the folder holding the file, or null for a path without one.
     */
    public static String getParentPath(String path) {
        return path == null ? null : new File(path).getParent();
    }

    /**
     * Set type for a path's default icon: an existing plain file is a song, anything else a
     * folder.
     */
    public static int getFileType(String path) {
        return path != null && new File(path).isFile() ? TYPE_SONG : TYPE_FOLDER;
    }

    /**
     * True for a folder outside the primary shared storage (a removable card, for one).
     */
    public static boolean getPathType(String path) {
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        return path != null && !(path.equals(primary) || path.startsWith(primary + "/"));
    }

    /**
     * Creates the file and its missing parent folders. With replace set, an existing file is
     * deleted first so the new one starts empty.
     */
    public static boolean createFile(String path, boolean replace) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            if (!replace) {
                return true;
            }
            file.delete();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.createNewFile();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }
}
