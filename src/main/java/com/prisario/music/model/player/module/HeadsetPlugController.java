package com.prisario.music.model.player.module;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import app.util.AppContext;
import app.util.BluetoothUtil;

/**
 * Hears wired headsets being plugged in and Bluetooth devices connecting, and starts playback then
 * when the user asked for it; pauses when the sound is about to leave the headphones and the user
 * asked for that. Created with the player, it listens from then on with the app context.
 */
public class HeadsetPlugController extends BroadcastReceiver {
    private static HeadsetPlugController instance;

    private HeadsetPlugController() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        AppContext.getInstance().getContext().registerReceiver(this, filter);
    }

    public static synchronized HeadsetPlugController getInstance() {
        if (instance == null) {
            instance = new HeadsetPlugController();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The plug broadcast is sticky: the one replayed on registering is old news.
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            if (MusicPreferences.getInstance().isHeadsetOutStop() && AudioController.getInstance().isPlaying()) {
                AudioController.getInstance().pauseWithoutFade();
            }
        } else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            if (intent.getIntExtra("state", 0) == 1 && MusicPreferences.getInstance().isHeadsetInPlay()) {
                startPlayback();
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
            // The sound may not have moved to the device yet, so its route is not checked here.
            if (MusicPreferences.getInstance().isBluetoothAutoStart()) {
                startPlayback();
            }
        }
    }

    /**
     * Bluetooth headsets may now be heard (auto start was just allowed): plays when auto start is
     * on and sound already goes to a Bluetooth device.
     */
    public void onHeadsetPlugged() {
        if (MusicPreferences.getInstance().isBluetoothAutoStart() && BluetoothUtil.isBluetoothConnected()) {
            startPlayback();
        }
    }

    private void startPlayback() {
        AudioController controller = AudioController.getInstance();
        if (!controller.isPlaying() && controller.getPlaylistSize() > 0) {
            controller.play();
        }
    }
}
