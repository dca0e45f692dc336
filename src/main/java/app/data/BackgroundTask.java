package app.data;

import java.util.concurrent.Executor;

import app.thread.ThreadPools;

/**
 * Runs jobs off the main thread, mostly library reads and writes. One worker runs them in the
 * order given, so a later write never lands before an earlier one. Jobs that touch views post
 * that part back to the main thread themselves.
 */
public final class BackgroundTask {

    private static final Executor EXECUTOR = ThreadPools.newPool("l-task", 1);

    private BackgroundTask() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
