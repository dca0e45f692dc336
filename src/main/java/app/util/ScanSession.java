package app.util;

/**
 * One run of a background scan. The owner cancels it; the scan checks isCancelled between steps
 * and stops, so an old run never overwrites the result of a newer one.
 */
public class ScanSession {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
