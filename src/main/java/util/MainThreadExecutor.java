package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread through its looper.
 */
public final class MainThreadExecutor {

    private static final MainThreadExecutor instance = new MainThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    public static MainThreadExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        handler.post(runnable);
    }

    public void executeDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Drops the runnable if it is still waiting to run.
     */
    public void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
