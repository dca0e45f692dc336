/*
 * Runs Runnables on the main thread under string keys, and posting a key replaces any message
 * still waiting under that key. KeyIdMap turns each key into an int message id and keeps the pairs
 * in a locked list. An id stays bound to its key until its message runs or the key is cancelled.
 * Ids come from the shared idCounter, so a key that is mapped again gets a new id.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

import app.util.ListUtils;

/**
 * 管理在主线程中运行的Runnable消息队列
 *
 */
public class MainHandler extends Handler {

    // 使用单例模式，确保只有一个MainHandler实例
    private static final MainHandler instance = new MainHandler();
    private static final KeyIdMap keyIds = new KeyIdMap();
    private static int idCounter;

    private MainHandler() {
        super(Looper.getMainLooper()); // 在主线程中运行
    }

    public static void cancel(String key) {
        // For an unknown key, idFor creates a mapping that remove then drops at once. A null key
        // maps to -2, so only messages with id -2 are removed.
        int id = keyIds.idFor(key);
        keyIds.remove(id);
        instance.removeMessages(id);
    }

    public static void post(String key, Runnable runnable, long delay) {
        int what = keyIds.idFor(key);
        // Only the newest post for a key stays queued. For example, post("a", r1, 500) followed by
        // post("a", r2, 100) runs only r2, because both posts share the same id until one runs.
        instance.removeMessages(what);
        // The runnable rides as msg.obj, which handleMessage runs only if it is a Runnable.
        instance.sendMessageDelayed(instance.obtainMessage(what, runnable), delay);
    }

    @Override
    public void handleMessage(Message msg) {
        // The mapping is dropped before running, so a post with the same key, also one made by the
        // runnable itself, gets a fresh id that cancel and later posts find.
        keyIds.remove(msg.what);
        if (msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
    }

    private static class KeyIdMap {

        private final List keys = new LinkedList();

        public int idFor(String key) {
            if (key == null) {
                // Null keys are never stored; they all share -2, which lies below the counter's
                // start of 0.
                return -2;
            }

            synchronized (keys) {
                // A linear search over the list, matching entries by key equality.
                MessageKey messageKey = (MessageKey) ListUtils.find(keys, new ListUtils.Finder() {
                    @Override
                    public boolean isTarget(Object o) {
                        return matches((MessageKey) o);
                    }

                    public boolean matches(MessageKey comparedKey) {
                        return key.equals(comparedKey.getKey());
                    }
                });

                if (messageKey == null) {
                    messageKey = new MessageKey(key);
                    keys.add(messageKey);
                }

                return messageKey.getId();
            }
        }

        /**
         * Ids are unique, so at most one entry matches.
         */
        public void remove(final int id) {
            synchronized (keys) {
                ListUtils.removeIf(keys, new ListUtils.Remover() {
                    @Override
                    public boolean shouldRemove(Object o) {
                        return matchesId((MessageKey) o);
                    }

                    public boolean matchesId(MessageKey comparedKey) {
                        return comparedKey.getId() == id;
                    }
                });
            }
        }
    }

    private static class MessageKey {

        private final String key;
        private final int id;

        public MessageKey(String key) {
            this.key = key;
            // idCounter is only incremented here, and this runs inside idFor's lock on keys.
            this.id = idCounter++;
        }

        public int getId() {
            return id;
        }

        public String getKey() {
            return key;
        }
    }
}
