package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a screen's named jobs on the main thread after the current one. A job replaces a pending
 * job of the same name and can be cancelled by name until it runs. Jobs that wait for the screen
 * are held while it is not resumed and run when it resumes. The host screen reports its state
 * through {@link #setResumed}.
 */
public class TaskRunner {

    /** A job with the name it is replaced and cancelled by. */
    public abstract static class NamedRunnable implements Runnable {
        private final String name;

        public NamedRunnable(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Jobs held until the screen resumes. */
    private final Map<String, NamedRunnable> waiting = new LinkedHashMap<>();
    /** Jobs posted to the handler and not run yet. */
    private final Map<String, Runnable> posted = new HashMap<>();
    private boolean resumed;

    public synchronized void post(NamedRunnable task, boolean waitForResume) {
        cancel(task.getName());
        if (waitForResume && !resumed) {
            waiting.put(task.getName(), task);
        } else {
            schedule(task);
        }
    }

    public synchronized void cancel(String name) {
        waiting.remove(name);
        Runnable runnable = posted.remove(name);
        if (runnable != null) handler.removeCallbacks(runnable);
    }

    /** Called by the host when it resumes (true) or pauses (false); resuming starts held jobs. */
    public synchronized void setResumed(boolean resumed) {
        this.resumed = resumed;
        if (resumed) {
            List<NamedRunnable> tasks = new ArrayList<>(waiting.values());
            waiting.clear();
            for (NamedRunnable task : tasks) schedule(task);
        }
    }

    private void schedule(NamedRunnable task) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (TaskRunner.this) {
                    posted.remove(task.getName());
                }
                task.run();
            }
        };
        posted.put(task.getName(), runnable);
        handler.post(runnable);
    }
}
