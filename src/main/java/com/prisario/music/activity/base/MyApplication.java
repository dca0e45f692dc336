package com.prisario.music.activity.base;

import android.app.Application;

import app.util.AppContext;

/**
 * The application: makes its context reachable to the rest of the program before any screen
 * starts.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().init(this);
    }
}
