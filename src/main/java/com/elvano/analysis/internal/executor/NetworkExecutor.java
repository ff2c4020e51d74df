/*
 * Runs network request tasks on a pool that starts with one core thread and queues the rest,
 * naming its threads android_yzid_ plus a creation counter. execute rejects null before delegating
 * to the pool.
 */
package com.elvano.analysis.internal.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求 线程池
 */
public class NetworkExecutor implements Executor {
    private static final int INITIAL_POOL_SIZE = 1;
    private static final int MAX_POOL_SIZE = 50;
    /**
     * Idle threads above the core count end after sixty seconds, while the single core thread
     * stays alive because core thread timeout is not enabled.
     */
    private static final int KEEP_ALIVE_TIME = 60;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    /**
     * Unbounded, so submitted tasks wait here behind the one core thread rather than starting
     * extra threads toward the maximum of fifty.
     */
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    private final ThreadFactory threadFactory = new JobThreadFactory();
    private final ThreadPoolExecutor threadPoolExecutor =
            new ThreadPoolExecutor(INITIAL_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, workQueue, threadFactory);

    public NetworkExecutor() {
    }

    @Override
    public void execute(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("Runnable to execute cannot be null");
        }
        threadPoolExecutor.execute(runnable);
    }

    private static class JobThreadFactory implements ThreadFactory {
        private static final String THREAD_NAME = "android_yzid_";
        private int counter = 0;

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, THREAD_NAME + (counter++));
        }
    }
}
