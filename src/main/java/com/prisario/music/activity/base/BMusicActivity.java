package com.prisario.music.activity.base;

import android.os.Bundle;

import com.prisario.base.activity.BActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.service.DeskLrcService;

import app.audio.control.AudioController;
import app.dialog.MusicThemeListener;
import app.theme.Theme;

/**
 * The music layer between the maker's base activity and the app's screens: while it exists it
 * hears the player and theme changes; screens override the callbacks they need.
 */
public abstract class BMusicActivity extends BActivity implements MusicThemeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioController.getInstance().addListener(this);
    }

    /** The desktop lyrics show only while no screen of the app is visible. */
    @Override
    protected void onStart() {
        super.onStart();
        DeskLrcService.notifyActivityChanged(this, 1);
    }

    @Override
    protected void onStop() {
        DeskLrcService.notifyActivityChanged(this, 0);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AudioController.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onToggle(boolean toggle) {
    }

    @Override
    public void onMusicChanged(Music music) {
    }

    @Override
    public void onDataChanged(Object obj) {
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onPositionChanged(int index) {
    }

    @Override
    public void updateTheme(Theme theme) {
        onThemeChanged(theme);
    }

    /** A new theme is in force. */
    public abstract void onThemeChanged(Theme theme);
}
