package com.prisario.music.model.player.widget.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lb.library.ToastUtil;

import audioplayer.free.music.player.R;

/**
 * Asks the launcher to pin one of the app's widgets to the home screen and says when it was added.
 * Where the launcher cannot be asked, it tells the user to add the widget from the home screen.
 */
public class AppWidgetAddHelper {
    private static final String ACTION_WIDGET_ADDED = "com.prisario.music.ACTION_WIDGET_ADDED";

    private final Activity activity;
    private final BroadcastReceiver addedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtil.show(context, R.string.widget_added);
        }
    };
    private boolean registered;

    public AppWidgetAddHelper(Activity activity) {
        this.activity = activity;
    }

    /** Starts hearing the launcher's word that a widget was added; release() stops it. */
    public void init() {
        activity.registerReceiver(addedReceiver, new IntentFilter(ACTION_WIDGET_ADDED));
        registered = true;
    }

    public void addWidget(Class<? extends AppWidgetProvider> provider) {
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !manager.isRequestPinAppWidgetSupported()) {
            ToastUtil.show(activity, R.string.widget_add_manually);
            return;
        }
        Intent added = new Intent(ACTION_WIDGET_ADDED).setPackage(activity.getPackageName());
        // The launcher fills in the new widget's id, so the intent must stay mutable.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent callback = PendingIntent.getBroadcast(activity, 0, added, flags);
        manager.requestPinAppWidget(new ComponentName(activity, provider), null, callback);
    }

    public void release() {
        if (registered) {
            activity.unregisterReceiver(addedReceiver);
            registered = false;
        }
    }
}
