// Stand-in for the ad consent service, which no registry serves. No consent is asked, since no ad
// is shown: each request is answered at once as ready.
package consent;

import android.app.Activity;

/**
 * Asks the user's consent to personalised ads.
 */
public final class ConsentHelper {

    /** The answer code for consent that is ready (given or not needed). */
    private static final int CODE_READY = 0;

    private ConsentHelper() {
    }

    public static void request(Activity activity, ConsentRequest request) {
        if (request.getCallback() != null) {
            request.getCallback().onResult(CODE_READY);
        }
    }
}
