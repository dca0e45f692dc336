package task;

/**
 * Receives a finished {@link LoadTask} on the main thread. The task's code is 1 when its loader
 * and processor ran through, and its data is then their result.
 */
public interface LoadCallback {
    void onLoadFinished(LoadTask result);
}
