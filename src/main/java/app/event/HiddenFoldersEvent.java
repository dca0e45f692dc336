package app.event;

/**
 * Sent when the "show hidden folders" setting is switched: the folder list adds or drops its
 * hidden-folders entry, and the sliding menu shows its own entry only while the list has none.
 */
public class HiddenFoldersEvent {

    private final boolean showHiddenFolders;

    public HiddenFoldersEvent(boolean showHiddenFolders) {
        this.showHiddenFolders = showHiddenFolders;
    }

    public boolean isShowHiddenFolders() {
        return showHiddenFolders;
    }
}
