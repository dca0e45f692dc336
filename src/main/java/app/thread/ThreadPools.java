/*
 * Lazily created shared executors. Each is a ThreadPoolExecutor with equal core and maximum size,
 * a one-minute keep-alive and NamedThreadFactory thread names. The io, net and netImage pools size
 * themselves from device class and processor count; quick and single each have one thread. Each
 * getter uses double-checked locking on the class with a volatile field, so each pool is built at
 * most once.
 */
package app.thread;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import math.MathUtils;

import util.DeviceInfo;

public abstract class ThreadPools {

    private static volatile ThreadPoolExecutor ioExecutor;
    private static volatile ThreadPoolExecutor singleExecutor;
    private static volatile ThreadPoolExecutor quickExecutor;
    private static volatile ThreadPoolExecutor netExecutor;
    private static volatile ThreadPoolExecutor netImageExecutor;

    public static ThreadPoolExecutor newPool(String prefix, int count) {
        // Builds a new, unshared pool on every call. Core size equals maximum and core timeout is
        // never enabled, so the keep-alive never ends a thread.
        return new ThreadPoolExecutor(count, count, 1L, TimeUnit.MINUTES,
                new LinkedBlockingQueue<>(), new NamedThreadFactory(prefix));
    }

    private static int computeThreadCount() {
        if (DeviceInfo.isVeryLowEnd()) {
            return 2;
        }
        if (DeviceInfo.isLowEnd()) {
            return 3;
        }
        // processors + 1, kept within 3..6
        return MathUtils.clamp(Runtime.getRuntime().availableProcessors() + 1, 3, 6);
    }

    public static Executor getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (ThreadPools.class) {
                if (ioExecutor == null) {
                    int threads = computeThreadCount();
                    // The unbounded queue means the pool never grows past its core size and never
                    // rejects a task for being full.
                    ioExecutor = new ThreadPoolExecutor(threads, threads,
                            1L, TimeUnit.MINUTES, new LinkedBlockingQueue<>(), new NamedThreadFactory("l-io"));
                }
            }
        }
        return ioExecutor;
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static Executor getNetExecutor() {
        if (netExecutor == null) {
            synchronized (ThreadPools.class) {
                if (netExecutor == null) {
                    int threads = computeThreadCount();
                    netExecutor = new ThreadPoolExecutor(threads, threads, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue<>(), new NamedThreadFactory("l-net"));
                }
            }
        }
        return netExecutor;
    }

    public static Executor getNetImageExecutor() {
        if (netImageExecutor == null) {
            synchronized (ThreadPools.class) {
                if (netImageExecutor == null) {
                    int threads = computeThreadCount();
                    netImageExecutor = new ThreadPoolExecutor(threads, threads, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue<>(), new NamedThreadFactory("l-netImage"));
                }
            }
        }
        return netImageExecutor;
    }

    public static Executor getQuickExecutor() {
        if (quickExecutor == null) {
            synchronized (ThreadPools.class) {
                if (quickExecutor == null) {
                    // One thread on an unbounded FIFO queue runs tasks one at a time, in
                    // submission order.
                    quickExecutor = new ThreadPoolExecutor(1, 1,
                            1L, TimeUnit.MINUTES, new LinkedBlockingQueue<>(), new NamedThreadFactory("l-quick"));
                }
            }
        }
        return quickExecutor;
    }

    public static Executor getSingleExecutor() {
        if (singleExecutor == null) {
            synchronized (ThreadPools.class) {
                if (singleExecutor == null) {
                    // The work queue here is a SingleWorkQueue, so that class, not
                    // LinkedBlockingQueue, decides what waits.
                    singleExecutor = new ThreadPoolExecutor(1, 1,
                            1L, TimeUnit.MINUTES, new SingleWorkQueue(), new NamedThreadFactory("l-single"));
                }
            }
        }
        return singleExecutor;
    }
}
