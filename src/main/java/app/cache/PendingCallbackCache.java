/*
 * Answers a callback-based request for a key at once from getCached or, on a miss, starts load and
 * parks the callback in a per-key queue until a subclass takes it with pollCallback. The map of
 * queues is the shared state. getQueue and hasPending throw when AppDebug.CHECK_MAIN_THREAD is set
 * and the caller is off the main thread.
 */
package app.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import app.ads.AdInfo;

import app.util.AppContext;
import app.util.AppDebug;

import app.thread.ThreadPools;

public abstract class PendingCallbackCache implements CallbackQueue {
    /**
     * Queues are created lazily by getQueue and dropped only by clear, so a key whose queue was
     * emptied keeps an empty list.
     */
    private final Map<String, LinkedList<PendingCallback.Callback>> queues = new HashMap<>();

    @Override
    public void clear() {
        this.queues.clear();
    }

    @Override
    public void remove(String key, PendingCallback.Callback callback) {
        getQueue(key).remove(callback);
    }

    @Override
    public void request(String key, boolean nullIfMissing, PendingCallback.Callback callback) {
        AdInfo cached = getCached(key);
        // A cached value wins even when nullIfMissing is true; only a miss with nullIfMissing true
        // answers null without loading.
        if (cached != null) {
            callback.onResult(cached);
        } else if (nullIfMissing) {
            callback.onResult(null);
        } else {
            // load runs on every miss, before the callback is queued, even if callbacks for this
            // key are already waiting.
            load(key);
            enqueue(key, callback);
        }
    }

    protected LinkedList<PendingCallback.Callback> getQueue(String key) {
        LinkedList<PendingCallback.Callback> callbacks;
        if (AppDebug.CHECK_MAIN_THREAD && !ThreadPools.isMainThread()) {
            throw new IllegalThreadStateException("This method must be called in main thread!");
        }
        LinkedList<PendingCallback.Callback> queue = this.queues.get(key);
        // Any access through getQueue, including remove or pollCallback on an unknown key, stores
        // a new empty list for that key.
        if (queue == null) {
            callbacks = new LinkedList<>();
            this.queues.put(key, callbacks);
            return callbacks;
        }
        return queue;
    }

    public Context getContext() {
        return AppContext.getInstance().getContext();
    }

    protected boolean hasPending(String key) {
        if (AppDebug.CHECK_MAIN_THREAD && !ThreadPools.isMainThread()) {
            throw new IllegalThreadStateException("This method must be called in main thread!");
        }
        LinkedList<PendingCallback.Callback> queue = this.queues.get(key);
        // Unlike getQueue, this reads the map without creating an entry.
        return (queue == null || queue.isEmpty()) ? false : true;
    }

    protected PendingCallback.Callback pollCallback(String key) {
        LinkedList<PendingCallback.Callback> queue = getQueue(key);
        // removeLast hands out the most recently queued callback first, so waiting callbacks come
        // back newest first.
        return queue.isEmpty() ? null : queue.removeLast();
    }

    protected void enqueue(String key, PendingCallback.Callback callback) {
        LinkedList<PendingCallback.Callback> queue = getQueue(key);
        // contains compares with equals, so the same callback requested twice for one key is
        // queued only once.
        if (!queue.contains(callback)) {
            queue.add(callback);
        }
    }
}
