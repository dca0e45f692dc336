package app.audio.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import app.util.AppContext;

/**
 * The system volume of the music stream, in steps (0 to getMaxVolume) or as a rate (0 to 1).
 * While listeners are registered, every change of that volume, also from the hardware keys,
 * reaches them on the main thread.
 */
public final class VolumeController {

    /** Sent by the system when a stream's volume changes. */
    private static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";

    private static VolumeController instance;

    private final Context context;
    private final AudioManager audioManager;
    private final List<OnVolumeChangedListener> listeners = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyListeners();
        }
    };

    public interface OnVolumeChangedListener {
        void onVolumeChanged();
    }

    private VolumeController() {
        context = AppContext.getInstance().getContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized VolumeController getInstance() {
        if (instance == null) {
            instance = new VolumeController();
        }
        return instance;
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        notifyListeners();
    }

    public float getVolumeRate() {
        int max = getMaxVolume();
        return max == 0 ? 0f : getVolume() / (float) max;
    }

    /** The rate is rounded to the nearest volume step. */
    public void setVolumeRate(float rate) {
        setVolume(Math.round(rate * getMaxVolume()));
    }

    /** Unmuting brings back the volume the stream had before. */
    public void setMuted(boolean muted) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        notifyListeners();
    }

    public void addListener(OnVolumeChangedListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        if (listeners.isEmpty()) {
            IntentFilter filter = new IntentFilter(ACTION_VOLUME_CHANGED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
        listeners.add(listener);
    }

    public void removeListener(OnVolumeChangedListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }

    private void notifyListeners() {
        for (OnVolumeChangedListener listener : new ArrayList<>(listeners)) {
            listener.onVolumeChanged();
        }
    }
}
