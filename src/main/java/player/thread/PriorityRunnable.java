/*
 * Wraps an optional task with a fixed priority and a cancel flag for PriorityThreadPool. run
 * executes the task and then the onExecute hook only when not cancelled. It notifies the finish
 * listener in either case, so the pool can drop both finished and cancelled entries from its
 * queue.
 */
package player.thread;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.AppDebug;

public class PriorityRunnable implements Runnable {

    public PriorityRunnable(int priority) {
        this(priority, null);
    }

    private final int priority;

    /**
     * Atomic so that a cancel set from the thread calling execute is seen by the player thread
     * running run.
     */
    private final AtomicBoolean cancelled;

    private final Runnable task;

    private OnFinishListener listener;

    public PriorityRunnable(int priority, Runnable task) {
        this.priority = priority;
        this.task = task;
        this.cancelled = new AtomicBoolean(false);
    }

    public void cancel() {
        this.cancelled.set(true);
    }

    @Override
    public final void run() {
        if (!isCancelled()) {
            if (task != null) {
                task.run();
            }
            onExecute();
        }

        // Reached even when cancelled, so the listener hears about every run.
        if (listener != null) {
            listener.onFinished(this);
        }
        if (AppDebug.DEBUG) Log.d("PriorityRunnable", "PlayerThread " + Thread.currentThread().getId() + ": priority " + priority + " end");
    }

    /**
     * Hook for subclasses, called after task on the same thread; it is the only work done by an
     * instance built without a task.
     */
    public void onExecute() {

    }

    public int getPriority() {
        return priority;
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    interface OnFinishListener {

        void onFinished(PriorityRunnable runnable);
    }
}
