package app.thread;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Work queue that holds only the newest waiting task: offering one drops those not yet started.
 */
public class SingleWorkQueue extends LinkedBlockingQueue<Runnable> {

    @Override
    public synchronized boolean offer(Runnable runnable) {
        clear();
        return super.offer(runnable);
    }
}
