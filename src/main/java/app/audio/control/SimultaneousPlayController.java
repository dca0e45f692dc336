package app.audio.control;

import android.content.Context;
import android.media.AudioManager;

import app.util.AppContext;

/**
 * Simultaneous play: while it is on, the app gives up audio focus so that sound from other apps
 * plays along and does not pause the music. While it is off the app holds focus during playback
 * and pauses when another app takes it over.
 */
public class SimultaneousPlayController implements AudioManager.OnAudioFocusChangeListener {
    private static SimultaneousPlayController instance;

    private final AudioManager audioManager;

    private SimultaneousPlayController() {
        audioManager = (AudioManager) AppContext.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized SimultaneousPlayController getInstance() {
        if (instance == null) {
            instance = new SimultaneousPlayController();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            audioManager.abandonAudioFocus(this);
        } else if (AudioController.getInstance().isPlaying()) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            AudioController.getInstance().pausePlayback();
        }
    }
}
