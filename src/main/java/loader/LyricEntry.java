package loader;

/**
 * One item that a file operation of LyricLoader went through, with the data it stands for.
 */
public class LyricEntry {

    private final Object data;

    public LyricEntry(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
