package folder;

/**
 * A folder as listed by folder browsing: how many songs it holds directly and how many
 * subfolders.
 */
public class FolderItem {
    private final int musicCount;
    private final int folderCount;

    public FolderItem(int musicCount, int folderCount) {
        this.musicCount = musicCount;
        this.folderCount = folderCount;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public int getFolderCount() {
        return folderCount;
    }
}
