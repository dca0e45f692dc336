package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work that background tasks finish with back to the main thread.
 */
public final class BackgroundExecutor {

    private static final BackgroundExecutor instance = new BackgroundExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    /**
     * Queues the runnable on the main thread.
     */
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Runs the runnable on the main thread after the delay.
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
