package app.thread;

/**
 * 任务完成接口
 *
 */
public interface TaskCompletionListener {
    /**
     * 当一个任务完成时调用
     *
     * @param task 已完成的任务
     */
    void onTaskCompleted(PriorityThreadPool.PriorityRunnable task);
}
