/*
 * Runs every submitted task on one lazily started HandlerThread at urgent audio priority, in the
 * order the tasks are posted. Each task is wrapped as a PriorityRunnable and kept in a queue until
 * it reports finishing through onFinished. A task whose priority is not -1 cancels queued tasks
 * whose priority is also not -1 and is at most its own, so those are skipped when their turn
 * comes. Tasks with priority -1 are never cancelled this way.
 */
package player.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

import app.util.AppDebug;

public class PriorityThreadPool implements Executor, PriorityRunnable.OnFinishListener {

    private final byte[] handlerLock = new byte[0];

    private final byte[] queueLock = new byte[0];

    private volatile Handler handler;

    /**
     * Guarded by queueLock, because execute adds entries from caller threads while onFinished
     * removes them on the player thread.
     */
    private final List<PriorityRunnable> queue = new LinkedList<>();

    @Override
    public void onFinished(PriorityRunnable runnable) {
        synchronized (queueLock) {
            queue.remove(runnable);
        }
    }

    public Handler getHandler() {
        if (handler == null) {
            synchronized (handlerLock) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread("PlayerThread", Process.THREAD_PRIORITY_URGENT_AUDIO) {
                        @Override
                        public void run() {
                            if (AppDebug.DEBUG)
                                Log.d("PriorityThreadPool", "PlayerThread " + Thread.currentThread().getId() + ": start");
                            super.run();
                            if (AppDebug.DEBUG)
                                Log.d("PriorityThreadPool", "PlayerThread " + Thread.currentThread().getId() + ": end");
                        }
                    };
                    handlerThread.start();
                    synchronized (handlerLock) {
                        // HandlerThread.getLooper waits until the started thread has prepared its
                        // looper, so the Handler is built on a ready looper.
                        handler = new Handler(handlerThread.getLooper());
                    }
                }
            }
        }
        return handler;
    }

    @Override
    public void execute(Runnable command) {
        PriorityRunnable priorityRunnable;
        if (command instanceof PriorityRunnable) {
            priorityRunnable = (PriorityRunnable) command;
        } else {
            priorityRunnable = new PriorityRunnable(-1, command);
        }
        // Replaces any listener already set on a PriorityRunnable that is passed in.
        priorityRunnable.setListener(this);
        synchronized (queueLock) {
            // A prioritized task cancels pending prioritized tasks whose priority value does not exceed its own
            if (priorityRunnable.getPriority() != -1) {
                // E.g. with queued priorities 2, 5 and -1, executing a priority 3 task cancels
                // only the task with priority 2.
                for (PriorityRunnable runnable : queue) {
                    if (runnable.getPriority() != -1 && runnable.getPriority() <= priorityRunnable.getPriority()) {
                        runnable.cancel();
                    }
                }
            }
            // Added before posting, so onFinished cannot try to remove the task before it is in
            // the queue.
            queue.add(priorityRunnable);
        }
        getHandler().post(priorityRunnable);
    }
}
