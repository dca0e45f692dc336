/*
 * ThreadFactory that names threads prefix-0, prefix-1 and so on; newThread is synchronized, so
 * concurrent callers never get the same number.
 */
package app.thread;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    private String namePrefix;

    private int threadCount;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public synchronized Thread newThread(Runnable r) {
        return new Thread(r, namePrefix + "-" + (threadCount++));
    }
}
