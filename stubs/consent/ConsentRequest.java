// Stand-in for the ad consent service, which no registry serves. No form is shown, so that
// setting is taken and dropped.
package consent;

/**
 * One consent request and whom to answer.
 */
public final class ConsentRequest {

    private ConsentCallback callback;

    public ConsentRequest setShowForm(boolean showForm) {
        return this;
    }

    public ConsentRequest setCallback(ConsentCallback callback) {
        this.callback = callback;
        return this;
    }

    public ConsentCallback getCallback() {
        return callback;
    }
}
