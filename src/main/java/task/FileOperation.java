package task;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import app.util.BackgroundExecutor;

/**
 * Runs file work off the main thread, one job at a time, and reports on the main thread.
 */
public final class FileOperation {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private FileOperation() {
    }

    /**
     * Told on the main thread which paths the work handled and how many.
     */
    public abstract static class Callback {
        public abstract void onResult(List list, int count);
    }

    /**
     * Runs the work, which returns the paths it handled.
     */
    public static void execute(Supplier<List<String>> work, Callback callback) {
        EXECUTOR.execute(() -> {
            List<String> done = work.get();
            BackgroundExecutor.getInstance().execute(() -> callback.onResult(done, done.size()));
        });
    }
}
