package com.prisario.music.activity;

import java.util.List;

/**
 * Runs on the main thread once MusicSetLoadTask has found the songs of the chosen playlists: it
 * performs the action of the button that was tapped with them.
 */
class MusicSetResultTask implements Runnable {
    final MusicSetLoadTask task;
    final List musics;

    MusicSetResultTask(MusicSetLoadTask task, List musics) {
        this.task = task;
        this.musics = musics;
    }

    @Override
    public void run() {
        // The screen may have closed while the songs were looked up.
        if (task.activity.isActivityAvailable()) {
            task.activity.performMenuAction(task.actionView.getId(), musics);
        }
    }
}
