package app.backup;

/**
 * One saved playlist backup: the file it lives in, its title, when it was made (milliseconds
 * since the epoch), and how many playlists and songs it holds.
 */
public class PlaylistItem {
    private final String path;
    private final String title;
    private final long time;
    private final int playlistCount;
    private final int musicCount;

    public PlaylistItem(String path, String title, long time, int playlistCount, int musicCount) {
        this.path = path;
        this.title = title;
        this.time = time;
        this.playlistCount = playlistCount;
        this.musicCount = musicCount;
    }

    /** The backup file, which a restore reads. */
    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public int getPlaylistCount() {
        return playlistCount;
    }

    public int getMusicCount() {
        return musicCount;
    }
}
