// Stand-in for the ad service, which no registry serves.
package adrequest;

/**
 * A request to show an ad, with what runs once the ad is done with.
 */
public abstract class AdRequest<T extends AdRequest<T>> {

    private Runnable callback;

    /** Runs after the ad closes; here at once, since no ad is shown. May be null. */
    @SuppressWarnings("unchecked")
    public T setCallback(Runnable callback) {
        this.callback = callback;
        return (T) this;
    }

    public Runnable getCallback() {
        return callback;
    }
}
