package app.cache;

import app.ads.AdInfo;

/**
 * Serves ads by key: a cached ad answers at once, otherwise the ad is loaded and the callback
 * waits in the key's queue.
 */
public interface CallbackQueue {

    /**
     * Answers with the cached ad; without one, answers null when nullIfMissing is set, and
     * otherwise starts a load and queues the callback.
     */
    void request(String key, boolean nullIfMissing, PendingCallback.Callback callback);

    /** Takes a waiting callback out of the key's queue. */
    void remove(String key, PendingCallback.Callback callback);

    /** Drops every waiting callback. */
    void clear();

    /** The ad already loaded for the key, or null. */
    AdInfo getCached(String key);

    /** Starts loading the ad for the key. */
    void load(String key);
}
