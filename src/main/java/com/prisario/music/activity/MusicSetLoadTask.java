/*
 * Background step for the playlist editor's play, enqueue and add actions. It resolves the chosen
 * sets to music through MusicSupportChecker using the strict flag. It then either shows the
 * empty-selection toast or posts a MusicSetResultTask carrying the list to the activity's UI
 * thread.
 */
package com.prisario.music.activity;

import android.view.View;

import audioplayer.free.music.player.R;

import app.audio.control.MusicSupportChecker;

import java.util.List;

import com.lb.library.ToastUtil;

class MusicSetLoadTask implements Runnable {
    final ActivityPlaylistEdit activity;
    final List sets;
    final boolean strict;
    final View actionView;

    MusicSetLoadTask(ActivityPlaylistEdit context, List musicSets, boolean strictFilter, View view) {
        this.activity = context;
        this.sets = musicSets;
        this.strict = strictFilter;
        this.actionView = view;
    }

    @Override
    public void run() {
        List musics = MusicSupportChecker.getSupportedMusics(sets, strict);
        if (musics.isEmpty()) {
            ToastUtil.show(activity, R.string.select_musics_empty);
        } else {
            activity.runOnUiThread(new MusicSetResultTask(this, musics));
        }
    }
}
