/*
 * A service that shows the floating desktop lyrics window only while the preference allows it and
 * no visible activity has been reported. notifyActivityChanged (1 or 0) and
 * notifyPreferenceChanged deliver intents to onStartCommand. onStartCommand then updates a static
 * counter or re-reads the preference, and shows or hides the window. LrcNotifier is registered
 * with AudioController in onCreate and calls back through DeskLrcListener for line changes,
 * dismissal and stop requests.
 */
package com.prisario.music.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import com.prisario.music.model.lrc.DeskLrcListener;
import com.prisario.music.model.lrc.DeskLrcWindow;
import com.prisario.music.model.lrc.LrcNotifier;
import com.prisario.music.util.PreferenceUtil;
import com.lb.library.ToastUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class DeskLrcService extends Service implements DeskLrcListener {

    /**
     * The counter is static, so it outlives a destroyed and recreated service in the same process.
     * The window shows only when it is exactly 0, so each 1 needs a matching 0.
     */
    private static AtomicInteger visibleActivities = new AtomicInteger(0);
    /**
     * Read from the preference when the service is created, then set by each preference intent.
     */
    private boolean deskLrcEnabled;

    private LrcNotifier lrcNotifier;
    private DeskLrcWindow deskLrcWindow;

    public static void notifyPreferenceChanged(Context context) {
        Intent intent = new Intent(context, DeskLrcService.class);
        intent.setAction("desk_lrc_action_preference");
        // startService creates the service first if needed, so onCreate has run before this intent
        // reaches onStartCommand.
        context.startService(intent);
    }

    /**
     * visible activity change
     * 
     * @param visible: 1/0
     */
    public static void notifyActivityChanged(Context context, int visible) {
        Intent intent = new Intent(context, DeskLrcService.class);
        intent.setAction("desk_lrc_action_activity_changed");
        // Any value other than 1, including a missing extra read as 0, counts as a leave.
        intent.putExtra("desk_lrc_action_key", visible);
        context.startService(intent);
    }


    private void refreshPreference() {
        deskLrcEnabled = PreferenceUtil.getInstance().isDeskLrcEnabled();
        refreshWindow();
    }

    private void refreshWindow() {
        if (deskLrcEnabled && visibleActivities.get() == 0) {
            deskLrcWindow.show(lrcNotifier.getLyrics());
        } else {
            deskLrcWindow.hide(lrcNotifier.getLyrics());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lrcNotifier = new LrcNotifier(this, this);
        AudioController.getInstance().addListener(lrcNotifier);
        deskLrcWindow = new DeskLrcWindow(this, lrcNotifier.getLrcInfo());
        // onCreate reads the preference but does not show the window; that waits for the first
        // handled intent.
        deskLrcEnabled = PreferenceUtil.getInstance().isDeskLrcEnabled();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            final String action = intent.getAction();
            if ("desk_lrc_action_activity_changed".equals(action)) {
                int key = intent.getIntExtra("desk_lrc_action_key", 0);
                if (key == 1) {
                    visibleActivities.incrementAndGet();
                    // After an increment the count is above 0, so the window is hidden without
                    // consulting the preference.
                    deskLrcWindow.hide(lrcNotifier.getLyrics());
                } else {
                    visibleActivities.decrementAndGet();
                    refreshWindow();
                }
            } else if ("desk_lrc_action_preference".equals(action)) {
                refreshPreference();
            }
        }
        // START_NOT_STICKY: after the process is killed, the service is not restarted with a null
        // intent.
        return START_NOT_STICKY;
    }


    @Override
    public final void onLrcLineChanged(int lineNumber) {
        deskLrcWindow.update(lrcNotifier.getLyrics(), lrcNotifier.getLrcInfo(), lineNumber);
    }

    @Override
    public final void onDismiss() {
        ToastUtil.show(this, R.string.desk_lrc_dismiss_tip);
        // The disabled state is saved first, so refreshPreference reads it back and hides the
        // window.
        PreferenceUtil.getInstance().disableDeskLrc();
        refreshPreference();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the controller from driving a notifier that belongs to a finished
        // service.
        AudioController.getInstance().removeListener(lrcNotifier);
        deskLrcWindow.hide(lrcNotifier.getLyrics());
        super.onDestroy();
    }

    @Override
    public final void onStopRequested() {
        stopSelf();
    }
}
