package loader;

/**
 * One item that a file operation of MusicFileDeleter went through, with the data it stands for.
 */
public class FileEntry {

    private final Object data;

    public FileEntry(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
