/*
 * Checks how PriorityThreadPool treats queued tasks. A first task holds the pool's worker on a
 * latch, so the later tasks wait in the queue. Then the gate opens, and the order of what ran is
 * compared.
 */
package player.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriorityThreadPoolTest {

    /** A prioritised task cancels the waiting ones of no higher value; plain tasks always run, in order. */
    @Test
    public void laterPriorityCancelsWaitingLowerOnes() throws Exception {
        PriorityThreadPool pool = new PriorityThreadPool();
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch started = new CountDownLatch(1);
        // The worker stays here until the gate opens, or for at most 5 s; `started` confirms it is
        // running before anything else is queued.
        pool.execute(() -> {
            started.countDown();
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        pool.execute(new PriorityRunnable(2, () -> ran.add("p2")));
        pool.execute(() -> ran.add("plain"));
        // p7 is queued after p2 and removes it, since 2 is lower; p4 comes later, so p7 cannot
        // remove it, and the expected list holds p4 but not p2.
        pool.execute(new PriorityRunnable(7, () -> ran.add("p7")) {
            @Override
            public void onExecute() {
                ran.add("p7 hook@" + Thread.currentThread().getName());
            }
        });
        pool.execute(new PriorityRunnable(4, () -> ran.add("p4")));
        CountDownLatch done = new CountDownLatch(1);
        // The final plain task releases `done`, so the test waits until the queue has drained.
        pool.execute(done::countDown);
        gate.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The p7 subclass's onExecute runs after its runnable, on a thread named PlayerThread.
        assertEquals(List.of("plain", "p7", "p7 hook@PlayerThread", "p4"), ran);
    }
}
