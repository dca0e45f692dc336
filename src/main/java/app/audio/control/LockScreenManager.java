package app.audio.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prisario.music.activity.LockActivity;

import app.ads2.MusicPreferences;
import app.util.AppContext;

/**
 * Opens the lock screen player when the screen turns off during playback. It listens for the
 * screen going off only while the lock screen setting is on and music is playing.
 */
public class LockScreenManager {

    private static final LockScreenManager instance = new LockScreenManager();

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                LockActivity.startLockScreen(context);
            }
        }
    };
    private boolean playing;
    /** The context the screen-off receiver is registered with, or null. */
    private Context registeredContext;

    private LockScreenManager() {
    }

    public static LockScreenManager getInstance() {
        return instance;
    }

    public void updatePlaying(boolean playing) {
        this.playing = playing;
        update();
    }

    /**
     * Re-reads the lock screen setting and starts or stops listening to match it and the play
     * state.
     */
    public void update() {
        boolean listen = playing && MusicPreferences.getInstance().isLockScreen();
        Context context = AppContext.getInstance().getContext();
        // A registration belongs to the application context it was made with.
        if (listen == (registeredContext == context)) {
            return;
        }
        if (listen) {
            context.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            registeredContext = context;
        } else {
            context.unregisterReceiver(screenOffReceiver);
            registeredContext = null;
        }
    }
}
