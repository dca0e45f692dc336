/*
 * Loads the tracks of the given set on the IO pool, then hands the list, together with the
 * controller and saved progress it keeps, to ResumePlayTask on the main thread.
 */
package app.audio.control;

import com.prisario.music.entity.MusicSet;

import java.util.List;

import util.MainThreadExecutor;

class LoadAndPlayTask implements Runnable {
    final AudioController controller;
    final MusicSet set;
    final int[] lastPlayData;

    LoadAndPlayTask(AudioController controller, MusicSet set, int[] lastPlayData) {
        this.controller = controller;
        this.set = set;
        this.lastPlayData = lastPlayData;
    }

    @Override
    public void run() {
        // Runs on the calling worker thread; only the playlist change is moved to the main thread.
        List list = controller.loadMusicList(set);
        MainThreadExecutor.getInstance().execute(new ResumePlayTask(this, list));
    }
}
