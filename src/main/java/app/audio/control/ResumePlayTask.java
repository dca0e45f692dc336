/*
 * On the main thread, fills a still-empty queue with the loaded list and resumes the saved track
 * and position when they are valid. It then marks the controller prepared and runs any play()
 * requested in the meantime.
 */
package app.audio.control;

import android.util.Log;

import com.prisario.music.entity.Music;

import java.util.Arrays;
import java.util.List;

import app.util.AppDebug;
import util.PlaylistManager;

class ResumePlayTask implements Runnable {
    final LoadAndPlayTask task;
    final List list;

    ResumePlayTask(LoadAndPlayTask task, List list) {
        this.task = task;
        this.list = list;
    }

    @Override
    public void run() {
        // A queue that is already non-empty, for example one set while loading, is kept and the
        // loaded list is dropped.
        if (task.controller.playlist.getSize() == 0) {
            // The saved data must be exactly [track id, position] with an id other than -1.
            if (task.lastPlayData != null && task.lastPlayData.length == 2 && task.lastPlayData[0] != -1) {
                if (AppDebug.DEBUG) {
                    Log.e("AudioController", "lastPlayData:" + Arrays.toString(task.lastPlayData));
                }
                Music lastMusic = new Music(task.lastPlayData[0]);
                // A track not found gives -1, which becomes 0, so the restore starts at the first
                // item.
                int idx = Math.max(0, list.indexOf(lastMusic));
                PlaylistManager.PlaylistResult result = task.controller.playlist.setList(list, idx);
                if (result.isCurrentChanged()) {
                    task.controller.player.play(task.controller.getCurrentMusic(), 24);
                }
                // The seek needs a positive position and the saved track being current, which
                // rules out the index-0 fallback.
                if (task.lastPlayData[1] > 0 && lastMusic.equals(task.controller.getCurrentMusic())) {
                    task.controller.seekTo(task.lastPlayData[1], false);
                }
                task.controller.applyPlayResult(result);
            } else {
                PlaylistManager.PlaylistResult result = task.controller.playlist.setList(list, 0);
                task.controller.applyPlayResult(result);
            }
        }
        // Set even when the queue was already filled, so play() works from now on.
        task.controller.prepared = true;
        if (task.controller.playWhenReady) {
            // Cleared before the call so the pending request runs once.
            task.controller.playWhenReady = false;
            task.controller.play();
        }
    }
}
