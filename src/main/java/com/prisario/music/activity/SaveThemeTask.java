/*
 * Saves an edited theme off the main thread. It prepares the copy's bitmaps and swaps the copy in
 * for the original in ThemeManager. When a local theme's picture path changed, it deletes the old
 * file. Then, on the main thread, it dispatches ThemeChangeEvent and makes the copy current.
 */
package com.prisario.music.activity;

import android.app.Application;

import app.audio.control.AudioController;

import app.theme.ThemeChangeEvent;

import com.prisario.music.model.theme.PictureColorTheme;

import java.io.File;

import app.theme.ThemeManager;

import app.util.ValueUtils;
import app.util.FileUtil;

class SaveThemeTask implements Runnable {
    final ActivityThemeEdit activity;
    final Application application;

    SaveThemeTask(ActivityThemeEdit activity, Application application) {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void run() {
        activity.viewModel.editTheme.prepareBitmaps(application);
        ThemeManager.getInstance().replaceSkinTheme(activity.viewModel.sourceTheme, activity.viewModel.editTheme);
        // 如果是本地图片之前的要删除
        if (activity.viewModel.sourceTheme.getType() == PictureColorTheme.TYPE_LOCAL) {
            if (!ValueUtils.isEqual(activity.viewModel.sourceTheme.getPath(), activity.viewModel.editTheme.getPath())) {
                // 说明路径发生变化了，之前的要删除
                FileUtil.deleteFile(new File(activity.viewModel.sourceTheme.getPath()));
            }
        }
        // The event and setTheme are posted through the activity to the main thread, since run
        // executes as a background task.
        activity.runOnUiThread(() -> {
            AudioController.getInstance().dispatchEvent(new ThemeChangeEvent());
            ThemeManager.getInstance().setTheme(activity.viewModel.editTheme);
        });
    }
}
