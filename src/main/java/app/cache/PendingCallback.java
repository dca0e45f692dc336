package app.cache;

import app.ads.AdInfo;

/**
 * Holds the callback type of a pending ad request.
 */
public interface PendingCallback {

    /**
     * Told the ad loaded for the key asked, or null when there is none.
     */
    interface Callback {
        void onResult(AdInfo info);
    }
}
