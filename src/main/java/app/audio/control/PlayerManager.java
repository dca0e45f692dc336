package app.audio.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import audioplayer.free.music.player.R;

/**
 * The sleep timer as the screens see it. SleepTimer does the timing; this keeps what was set,
 * tells the listeners the state once a second while counting down and when it changes, and
 * closes the timer when its end action runs. States: 0 counting down, 1 run out and waiting for
 * the current song to end, 2 off. Main thread only.
 */
public class PlayerManager {

    /** Told the timer state and the time left in milliseconds. */
    public interface PlayerListener {
        void updateSleepTimer(int state, long remaining);
    }

    private static final PlayerManager instance = new PlayerManager();

    private final List<PlayerListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;

    /** Minutes the running timer was set to; 0 while no timer is set. */
    private int sleepMinutes;
    /** SystemClock.uptimeMillis() at which the running timer runs out. */
    private long endTime;

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return instance;
    }

    public void addListener(PlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public int getSleepMinutes() {
        return sleepMinutes;
    }

    public int getSleepTimerState() {
        if (sleepMinutes == 0) {
            return 2;
        }
        return getSleepTimerRemaining() > 0 ? 0 : 1;
    }

    public long getSleepTimerRemaining() {
        return sleepMinutes == 0 ? 0 : Math.max(0, endTime - SystemClock.uptimeMillis());
    }

    /**
     * Sets the timer to run endAction after the duration, replacing a running one. A duration of
     * 0 or less turns the timer off, with a toast when one was running.
     */
    public void startTimer(Context context, int duration, TimeUnit unit, Runnable endAction) {
        if (duration <= 0) {
            if (sleepMinutes != 0) {
                ToastUtil.show(context, R.string.sleep_close);
            }
            cancelTimer();
            return;
        }
        long durationMs = unit.toMillis(duration);
        sleepMinutes = (int) unit.toMinutes(duration);
        endTime = SystemClock.uptimeMillis() + durationMs;
        SleepTimer.getInstance().start(durationMs, () -> {
            stopTicking();
            endAction.run();
        });
        tick();
    }

    /** Turns a running timer off without its end action. */
    private void cancelTimer() {
        SleepTimer.getInstance().cancel();
        if (sleepMinutes != 0) {
            stopTicking();
        }
    }

    /** SleepTimer dropped the countdown. */
    void onTimerCancelled() {
        stopTicking();
    }

    /** Tells every listener the current state, e.g. after the after-timer operation changed. */
    public void notifyTimerChanged() {
        int state = getSleepTimerState();
        long remaining = getSleepTimerRemaining();
        for (PlayerListener listener : new ArrayList<>(listeners)) {
            listener.updateSleepTimer(state, remaining);
        }
    }

    private void stopTicking() {
        sleepMinutes = 0;
        handler.removeCallbacks(tick);
        notifyTimerChanged();
    }

    private void tick() {
        handler.removeCallbacks(tick);
        notifyTimerChanged();
        long remaining = getSleepTimerRemaining();
        // The next tick lands on the next whole second, or on the end itself.
        if (sleepMinutes != 0 && remaining > 0) {
            long delay = remaining % 1000;
            handler.postDelayed(tick, delay == 0 ? 1000 : delay);
        }
    }
}
