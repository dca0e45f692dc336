package task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.thread.ThreadPools;

/**
 * Runs load tasks on the IO pool and hands each finished one to its callback on the main thread.
 * Tasks still pending can be cancelled by tag; a cancelled task delivers nothing.
 */
public class TaskManager {
    private static TaskManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Tasks started and not yet delivered or cancelled. */
    private final List<LoadTask> pending = new ArrayList<>();

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void execute(LoadTask task) {
        synchronized (pending) {
            pending.add(task);
        }
        ThreadPools.getIoExecutor().execute(() -> {
            if (task.isCancelled()) {
                return;
            }
            task.load();
            mainHandler.post(() -> deliver(task));
        });
    }

    /**
     * Cancels every pending task with this tag. Their work may still finish, but no callback runs.
     */
    public void cancel(String tag) {
        synchronized (pending) {
            Iterator<LoadTask> iterator = pending.iterator();
            while (iterator.hasNext()) {
                LoadTask task = iterator.next();
                if (tag != null && tag.equals(task.getTag())) {
                    task.cancel();
                    iterator.remove();
                }
            }
        }
    }

    private void deliver(LoadTask task) {
        synchronized (pending) {
            pending.remove(task);
        }
        // Checked on the main thread, where cancel is called, so a cancel made before this runs
        // always holds.
        if (!task.isCancelled() && task.getCallback() != null) {
            task.getCallback().onLoadFinished(task);
        }
    }
}
