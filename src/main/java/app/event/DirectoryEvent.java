package app.event;

/**
 * Sent when the "show music directory" setting is switched, so the folder list adds or drops its
 * directory entry.
 */
public class DirectoryEvent {

    private final boolean showDirectory;

    public DirectoryEvent(boolean showDirectory) {
        this.showDirectory = showDirectory;
    }

    public boolean isShowDirectory() {
        return showDirectory;
    }
}
