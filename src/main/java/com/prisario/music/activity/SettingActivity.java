package com.prisario.music.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;

import app.ads2.ToolbarTint;
import app.event.HeadsetPlugEvent;
import app.preference.PreferencePageList;
import app.theme.Theme;
import app.util.StatusBarUtil;

/**
 * The settings: one scrolling screen whose layout holds the rows of every section. Each section
 * is a page of PreferencePageList that binds its rows; this screen passes the pages its start,
 * resume and end, the player's events and the theme.
 */
public class SettingActivity extends BaseActivity {
    /** The request code under which the playback page asks for the Bluetooth connect permission. */
    private static final int REQUEST_BLUETOOTH_CONNECT = 11;

    private PreferencePageList pages;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.settings);
        ToolbarTint.tint(toolbar);
        // The pages find their rows in the layout, which is in place by now.
        pages = new PreferencePageList(this);
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        if (pages != null) {
            pages.applyTheme(theme);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        pages.startAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pages.resumeAll();
    }

    @Override
    protected void onDestroy() {
        if (pages != null) {
            pages.destroyAll();
        }
        super.onDestroy();
    }

    @Override
    public void onDataChanged(Object event) {
        super.onDataChanged(event);
        pages.dispatchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BLUETOOTH_CONNECT && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pages.dispatchEvent(new HeadsetPlugEvent());
        }
    }
}
