/*
 * Checks the app's executors and its keyed main-thread handler by recording each task's name in a
 * shared list and comparing the list with the expected order. Many entries also carry the name of
 * the thread that ran them. The executor tests first park a blocking task with block, so the tasks
 * posted next pile up in the queue. They then open the gate and wait on a final task, so every
 * earlier task has finished before the assertions run. The handler tests run on Robolectric's main
 * looper, whose clock is advanced by hand, so delays are checked without real waiting.
 */
package app.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolsTest {

    /**
     * Synchronized because executor threads add to it while the test thread reads it afterwards.
     */
    private final List<String> ran = Collections.synchronizedList(new ArrayList<>());

    private Runnable record(String name) {
        // The thread-name suffix lets an assertion check which named thread ran the task.
        return () -> ran.add(name + "@" + Thread.currentThread().getName());
    }

    /** Holds the executor's thread until the returned latch opens, so later tasks wait in its queue. */
    private static CountDownLatch block(Executor executor) throws InterruptedException {
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch started = new CountDownLatch(1);
        executor.execute(() -> {
            started.countDown();
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        // Waiting until the blocker has started means it already holds the thread, so tasks posted
        // next sit in the queue instead of racing it. The 5-second timeouts keep a stuck executor
        // from hanging the test.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        return gate;
    }

    private static void drain(Executor executor) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Relies on tasks running in posting order: once this task has run, the earlier ones have
        // too.
        executor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** A prioritised task cancels the waiting ones of no higher value; the rest run in posting order. */
    @Test
    public void priorityPoolCancelsLowerWaitingTasks() throws Exception {
        PriorityThreadPool pool = new PriorityThreadPool();
        int[] threadPriority = new int[1];
        CountDownLatch gate = block(pool);
        // With the thread held, these tasks wait together. The priority-5 task cancels the waiting
        // priority-1 and priority-3 tasks, so the override's hook never runs. The plain task and
        // the priority-3 task posted after it are kept.
        pool.execute(new PriorityThreadPool.PriorityRunnable(1, record("p1")));
        pool.execute(new PriorityThreadPool.PriorityRunnable(3, record("p3")) {
            @Override
            public void onExecuted() {
                ran.add("p3 hook");
            }
        });
        pool.execute(new PriorityThreadPool.PriorityRunnable(5, record("p5")));
        pool.execute(record("plain"));
        pool.execute(new PriorityThreadPool.PriorityRunnable(3, () -> {
            // Read inside the task, so it captures the pool thread's own priority, which is
            // expected to be urgent audio.
            threadPriority[0] = Process.getThreadPriority(Process.myTid());
            ran.add("last");
        }));
        gate.countDown();
        drain(pool);
        // "last" has no thread suffix because its task adds the bare name.
        assertEquals(List.of("p5@PlayerThread", "plain@PlayerThread", "last"), ran);
        assertEquals(Process.THREAD_PRIORITY_URGENT_AUDIO, threadPriority[0]);

        gate = block(pool);
        // With the thread held again, cancelAll drops this waiting task, so the list still holds
        // three entries after draining.
        pool.execute(record("dropped"));
        pool.cancelAll();
        gate.countDown();
        pool.quit();
        drain(pool);
        assertEquals(3, ran.size());
    }

    /** The single executor keeps only the newest waiting task; the quick one runs all in order. */
    @Test
    public void singleExecutorKeepsNewestQuickKeepsAll() throws Exception {
        Executor single = ThreadPools.getSingleExecutor();
        CountDownLatch gate = block(single);
        CountDownLatch done = new CountDownLatch(1);
        single.execute(record("s1"));
        // s1 is replaced by this newer task while both wait, so only s2 runs. A latch inside this
        // task marks the end instead of drain, since any later post could replace a task that is
        // still waiting.
        single.execute(() -> {
            record("s2").run();
            done.countDown();
        });
        gate.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Executor quick = ThreadPools.getQuickExecutor();
        gate = block(quick);
        // The quick executor keeps both queued tasks and runs them in order on the thread named
        // l-quick-0.
        quick.execute(record("q1"));
        quick.execute(record("q2"));
        gate.countDown();
        drain(quick);
        assertEquals(List.of("s2@l-single-0", "q1@l-quick-0", "q2@l-quick-0"), ran);
    }

    /** Posting again under a key replaces the waiting post; cancel drops it; keys are independent. */
    @Test
    public void mainHandlerRunsLatestPostPerKey() {
        MainHandler.post("save", () -> ran.add("first save"), 1000);
        MainHandler.post("other", () -> ran.add("other"), 500);
        // Posting under "save" again replaces the 1000 ms post, so the second save runs at 200 ms,
        // before "other" at 500 ms.
        MainHandler.post("save", () -> ran.add("second save"), 200);
        MainHandler.post("sleep", () -> ran.add("sleep"), 100);
        // Cancel removes the pending "sleep" post before the clock moves.
        MainHandler.cancel("sleep");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(List.of("second save", "other"), ran);
        // A key whose post has already run can be used again; the zero-delay post runs on the next
        // idle.
        MainHandler.post("save", () -> ran.add("again"), 0);
        ShadowLooper.idleMainLooper();
        assertEquals(3, ran.size());
    }

    /** A task that posts itself again under its key stops once that key is cancelled. */
    @Test
    public void mainHandlerCancelStopsARepostingTask() {
        // The one-element array lets the lambda refer to itself when it reposts.
        Runnable[] tick = new Runnable[1];
        tick[0] = () -> {
            ran.add("tick");
            MainHandler.post("tick", tick[0], 100);
        };
        MainHandler.post("tick", tick[0], 100);
        // 150 ms lets the first tick run at 100 ms and repost itself for 200 ms. The cancel then
        // removes that pending post, so a further second adds no tick.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        MainHandler.cancel("tick");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("tick"), ran);
    }
}
