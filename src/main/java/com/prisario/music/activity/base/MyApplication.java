package com.prisario.music.activity.base;

import android.app.Application;

import app.ads2.AdHelper;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.thread.ThreadPools;
import app.util.AppContext;
import util.MainThreadExecutor;

/**
 * The application: makes its context reachable to the rest of the program before any screen
 * starts, starts billing and the ad service, and loads the picture of the stored theme.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().init(this);
        // Billing first sets whether ads show; the ad service then starts with that state.
        AdHelper.initAds(this);
        // The picture loads off the main thread; the open screens are then styled with it, unless
        // another theme came in meanwhile.
        Theme theme = ThemeManager.getInstance().getTheme();
        ThreadPools.getIoExecutor().execute(() -> {
            if (theme.prepareBitmaps(this)) {
                MainThreadExecutor.getInstance().execute(() -> {
                    if (ThemeManager.getInstance().getTheme() == theme) {
                        ThemeManager.getInstance().applyTheme(theme, false, true);
                    }
                });
            }
        });
    }
}
