/*
 * Shows a warning before drive mode with two theme-styled buttons. Cancel goes back; confirm
 * stores the warning flag as false, closes this screen and opens drive mode, so
 * ActivityDriveMode.startDriveMode opens drive mode directly after that. Button colors are set
 * once in initView from the current theme and again in applyThemeAttr for tagged views.
 */
package com.prisario.music.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import app.ads2.MusicPreferences;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.theme.CollectionUtil;
import app.theme.Theme;
import app.theme.ThemeManager;

import app.util.DrawableUtil;
import app.util.ViewUtil;

public class ActivityDriveRemind extends BaseActivity implements View.OnClickListener {


    @Override
    protected boolean isHomeEnabled() {
        // Returns false, so this screen does not enable the home action the base activity checks
        // for.
        return false;
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        // Same styling as initView applies directly, kept here for theme changes.
        if ("dialogConfirm".equals(tag)) {
            // The tag is claimed even for a view that is not a TextView, so the base class never
            // styles it.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.WHITE);
                ViewUtil.setBackground(view,
                        DrawableUtil.createRoundRect(theme.getThemeColor(), CollectionUtil.getPressedColor(false), 1000f));
            }
            return true;
        }
        if ("dialogCancel".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isLightTheme() ? 0xDE000000 : 0xCCFFFFFF);
                ViewUtil.setBackground(view, DrawableUtil.createRoundRect(
                        theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF,
                        CollectionUtil.getPressedColor(theme.isLightTheme()), 1000f));
            }
            return true;
        }
        return super.applyThemeAttr(theme, tag, view);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        View cancelButton = contentView.findViewById(R.id.drive_warning_cancel);
        View confirmButton = contentView.findViewById(R.id.drive_warning_confirm);
        // Reads the theme once here; later theme changes reach the buttons only through
        // applyThemeAttr tags.
        Theme theme = ThemeManager.getInstance().getTheme();

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // 应用主题颜色到按钮
        ((TextView) confirmButton).setTextColor(Color.WHITE);
        ViewUtil.setBackground(confirmButton, DrawableUtil.createRoundRect(
                theme.getThemeColor(), CollectionUtil.getPressedColor(false), 1000f));

        ((TextView) cancelButton).setTextColor(theme.isLightTheme() ? 0xDE000000 : 0xCCFFFFFF);
        ViewUtil.setBackground(cancelButton, DrawableUtil.createRoundRect(
                theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF,
                CollectionUtil.getPressedColor(theme.isLightTheme()), 1000f));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_remind;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel leaves the preference set, so the warning shows again the next time drive mode is
        // started.
        if (id == R.id.drive_warning_cancel) {
            onBackPressed();
        } else if (id == R.id.drive_warning_confirm) {
            MusicPreferences.getInstance().setDriveWarning(false);
            // This screen finishes before drive mode starts, so back from drive mode does not come
            // back here.
            finish();
            AndroidUtil.start(this, ActivityDriveMode.class);
        }
    }
}
