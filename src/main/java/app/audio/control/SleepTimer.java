package app.audio.control;

import app.ads2.MusicPreferences;
import app.thread.MainHandler;

/**
 * The sleep countdown. When it runs out during a track and "stop after the current song" is on,
 * AudioController is marked and the end waits for the track to finish; restart() then runs the
 * expiry again. Runs on the main thread.
 */
public class SleepTimer {

    private static final String TAG_SLEEP = "TAG_SLEEP_TIMER";

    private static final SleepTimer instance = new SleepTimer();

    /** What to do at the end (stop playing or exit); null while no timer is set. */
    private Runnable endAction;

    private SleepTimer() {
    }

    public static SleepTimer getInstance() {
        return instance;
    }

    /**
     * Replaces any running countdown.
     */
    public void start(long durationMs, Runnable endAction) {
        this.endAction = endAction;
        MainHandler.post(TAG_SLEEP, this::expire, durationMs);
    }

    public void cancel() {
        MainHandler.cancel(TAG_SLEEP);
        if (endAction != null) {
            endAction = null;
            // A timer dropped here (also by AudioController) shows as off on the screens.
            PlayerManager.getInstance().onTimerCancelled();
        }
    }

    /**
     * Runs the expiry again for a timer that is waiting on the current track; nothing happens when
     * no timer is set.
     */
    public void restart() {
        if (endAction != null) {
            expire();
        }
    }

    private void expire() {
        AudioController controller = AudioController.getInstance();
        if (MusicPreferences.getInstance().isTimerAfterPlay() && controller.isPlaying()) {
            controller.markSleepPending();
            return;
        }
        Runnable action = endAction;
        endAction = null;
        if (action != null) {
            action.run();
        }
    }
}
