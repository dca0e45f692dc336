package app.audio.control;

import java.util.List;

import app.data.MusicDataManager;
import app.thread.ThreadPools;

/**
 * Writes the play queue to the database as the queue set (id -9), which restoreLastPlay reads back
 * at the next start.
 */
public class PlaylistStorage {

    private static final int QUEUE_SET_ID = -9;

    /**
     * Runs on the IO executor; the caller passes a snapshot it no longer changes.
     */
    public void save(List musics) {
        ThreadPools.getIoExecutor().execute(() -> MusicDataManager.getInstance().updateMusicSet(musics, QUEUE_SET_ID));
    }
}
