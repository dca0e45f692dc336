package mode;

import audioplayer.free.music.player.R;

import app.ads2.MusicPreferences;
import app.audio.mode.AudioMode;

/**
 * Stores the play mode and builds the next one for the mode buttons, with their icons and toasts.
 * The stored mode always equals the queue's, since every change is saved.
 */
public final class AudioModes {

    private AudioModes() {
    }

    public static AudioMode load() {
        MusicPreferences preferences = MusicPreferences.getInstance();
        return AudioMode.of(preferences.getRandomMode(), preferences.getLoopMode());
    }

    public static void save(AudioMode mode) {
        MusicPreferences.getInstance().setRandomMode(mode.getRandomMode());
        MusicPreferences.getInstance().setLoopMode(mode.getLoopMode());
    }

    /**
     * The stored mode with shuffle switched over; the loop mode is kept.
     */
    public static AudioMode toggleShuffle() {
        AudioMode current = load();
        int random = current.isShuffle() ? AudioMode.RANDOM_ORDER : AudioMode.RANDOM_SHUFFLE;
        return AudioMode.of(random, current.getLoopMode());
    }

    /**
     * The stored mode with the loop mode moved on: all, one, none, then all again.
     */
    public static AudioMode nextLoopMode() {
        AudioMode current = load();
        int loop;
        switch (current.getLoopMode()) {
            case AudioMode.LOOP_ALL:
                loop = AudioMode.LOOP_ONE;
                break;
            case AudioMode.LOOP_ONE:
                loop = AudioMode.LOOP_NONE;
                break;
            default:
                loop = AudioMode.LOOP_ALL;
                break;
        }
        return AudioMode.of(current.getRandomMode(), loop);
    }

    /**
     * The toast text for a switch: the shuffle state when that changed, otherwise the new loop mode.
     */
    public static int getChangeMessage(AudioMode oldMode, AudioMode newMode) {
        if (oldMode.isShuffle() != newMode.isShuffle()) {
            return newMode.isShuffle() ? R.string.mode_shuffle_on : R.string.mode_shuffle_off;
        }
        switch (newMode.getLoopMode()) {
            case AudioMode.LOOP_ONE:
                return R.string.mode_loop_one;
            case AudioMode.LOOP_NONE:
                return R.string.mode_loop_none;
            default:
                return R.string.mode_loop_all;
        }
    }

    public static int getShuffleIcon(AudioMode mode) {
        return mode.isShuffle() ? R.drawable.vector_mode_shuffle : R.drawable.vector_mode_order;
    }

    public static int getLoopIcon(AudioMode mode) {
        switch (mode.getLoopMode()) {
            case AudioMode.LOOP_ONE:
                return R.drawable.vector_mode_loop_one;
            case AudioMode.LOOP_NONE:
                return R.drawable.vector_mode_loop_none;
            default:
                return R.drawable.vector_mode_loop_all;
        }
    }
}
