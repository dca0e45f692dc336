/*
 * Executor that runs every task on one lazily started HandlerThread at urgent audio priority. Each
 * task is wrapped in a PriorityRunnable that holds a cancel flag and reports back through
 * onTaskCompleted, which removes it from the queue list. The list lets a new task, or cancelAll,
 * mark tasks that are still waiting as cancelled. A cancelled task still passes through the
 * handler but skips its body. quit cancels everything and stops the looper, and the next execute
 * starts a new thread.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.AppDebug;

/**
 * 管理一个唯一线程的队列，支持优先级安排
 *
 */
public class PriorityThreadPool implements Executor, TaskCompletionListener {

    // 接收并处理任务的对象
    private volatile Handler handler;
    // 线程同步锁
    private final byte[] handlerLock = new byte[0];
    /**
     * Guards only queue; all access to handler goes through handlerLock.
     */
    private final byte[] queueLock = new byte[0];
    /**
     * Tasks submitted and not yet finished, in submission order. Entries leave through
     * onTaskCompleted or cancelAll.
     */
    private final List queue = new LinkedList();
    /**
     * The priority given to plain Runnables. A priority of -1 neither cancels other tasks nor gets
     * cancelled by them.
     */
    private final int priority;

    public PriorityThreadPool() {
        this(-1);
    }

    public PriorityThreadPool(int priority) {
        this.priority = priority;
    }

    /**
     * 提交任务；优先级不为 -1 时，取消队列中优先级值不大于它的任务
     *
     * @param task 向处理者发布的任务
     */
    @Override
    public void execute(Runnable task) {
        PriorityRunnable priorityRunnable;
        if (task instanceof PriorityRunnable) {
            priorityRunnable = (PriorityRunnable) task;
        } else {
            priorityRunnable = new PriorityRunnable(priority, task);
        }
        // The listener is always this pool, even when a PriorityRunnable arrives with a listener
        // already set.
        priorityRunnable.setListener(this); // 设置完成的监听器
        synchronized (queueLock) {
            if (priorityRunnable.getPriority() != -1) {
                for (Object obj : queue) {
                    PriorityRunnable other = (PriorityRunnable) obj;
                    // Example: with queued priorities 1, 3, 5 and -1, a new task of priority 3
                    // cancels 1 and 3 and leaves 5 and -1. The new task is not yet in the list, so
                    // it never cancels itself. A task already running is only flagged, because its
                    // run has already checked the flag.
                    if (other.getPriority() != -1 && other.getPriority() <= priorityRunnable.getPriority()) {
                        other.cancel();
                    }
                }
            }
            queue.add(priorityRunnable);
        }
        // Posting under handlerLock keeps quit from quitting the handler between getHandler and
        // post.
        synchronized (handlerLock) {
            getHandler().post(priorityRunnable);
        }
    }

    /**
     * 当任务完成时，从队列中移除任务
     *
     * @param task 完成的任务
     */
    @Override
    public void onTaskCompleted(PriorityRunnable task) {
        synchronized (queueLock) {
            // PriorityRunnable does not override equals, so this removes the exact instance.
            queue.remove(task);
        }
    }

    public void cancelAll() {
        synchronized (handlerLock) {
            if (handler != null) {
                // Removed tasks never run and never call onTaskCompleted, which is why the list is
                // cancelled and cleared below.
                handler.removeCallbacksAndMessages(null);
            }
        }
        synchronized (queueLock) {
            for (Object obj : queue) {
                PriorityRunnable task = (PriorityRunnable) obj;
                task.cancel();
            }
            queue.clear();
        }
    }

    public Handler getHandler() {
        // Double-checked under handlerLock; handler is volatile, so other threads see the fully
        // built Handler.
        if (handler == null) {
            synchronized (handlerLock) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread("PlayerThread", Process.THREAD_PRIORITY_URGENT_AUDIO) {
                        @Override
                        public void run() {
                            if (AppDebug.DEBUG) {
                                Log.d("PriorityThreadPool", "PlayerThread " + Thread.currentThread().getId() + ": start");
                            }
                            super.run();
                            if (AppDebug.DEBUG) {
                                Log.d("PriorityThreadPool", "PlayerThread " + Thread.currentThread().getId() + ": end");
                            }
                        }
                    };

                    // getLooper blocks until the started thread has prepared its looper, so start
                    // must come first.
                    handlerThread.start();

                    // 为执行任务的处理器设置线程
                    synchronized (handlerLock) {
                        handler = new Handler(handlerThread.getLooper());
                    }
                }
            }
        }

        return handler;
    }

    public void quit() {
        // Queued tasks are flagged and removed before the looper stops.
        cancelAll();
        synchronized (handlerLock) {
            if (handler != null) {
                handler.getLooper().quit();
                // With handler null, a later execute or getHandler starts a fresh thread.
                handler = null;
            }
        }
    }

    // 带优先级的任务类
    public static class PriorityRunnable implements Runnable {

        private final int priority; // 任务的优先级
        private final Runnable task; // 任务
        /**
         * An atomic flag, so a cancel made on the submitting thread is seen by the worker thread.
         */
        private final AtomicBoolean cancelled; // 表示是否已经取消的原子变量
        /**
         * Set by execute before the task is posted; it stays null if the task is run outside a
         * pool.
         */
        private TaskCompletionListener listener; // 任务完成监听器

        /**
         * 构造函数
         *
         * @param priority 优先级
         */
        public PriorityRunnable(int priority) {
            this(priority, null);
        }

        /**
         * 构造函数
         *
         * @param priority 优先级
         * @param task     任务
         */
        public PriorityRunnable(int priority, Runnable task) {
            this.priority = priority;
            this.task = task;
            this.cancelled = new AtomicBoolean(false);
        }

        /**
         * 取消任务
         */
        public void cancel() {
            cancelled.set(true);
        }

        /**
         * 获取任务优先级
         *
         * @return 优先级
         */
        public int getPriority() {
            return priority;
        }

        /**
         * 检查是否已经取消
         *
         * @return 如果已经取消，则返回 true，否则返回 false
         */
        public boolean isCancelled() {
            return cancelled.get();
        }

        /**
         * 设置任务完成监听器
         *
         * @param listener 要设置的完成监听器
         */
        public void setListener(TaskCompletionListener listener) {
            this.listener = listener;
        }

        /**
         * 执行任务并在完成后通知监听器
         */
        @Override
        public final void run() {
            // A cancelled task skips both its task and onExecuted but still notifies the listener,
            // so the pool's list entry is removed either way.
            if (!isCancelled()) {
                if (task != null) {
                    task.run();
                }
                onExecuted();
            }
            if (listener != null) {
                listener.onTaskCompleted(this);
            }
            if (AppDebug.DEBUG) {
                Log.d("PriorityRunnable", "PlayerThread " + Thread.currentThread().getId() + ": priority " + priority + " end");
            }
        }

        /**
         * 子类可以实现的方法，用于处理完成事件
         */
        public void onExecuted() {
            // 子类可根据需要重写此方法
        }
    }
}
