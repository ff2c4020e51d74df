/*
 * Runs report tasks on a thread pool with five core threads and an unbounded queue for further
 * work. execute rejects null and hands every other task to the pool, whose threads come from a
 * nested factory that numbers them in creation order.
 */
package com.elvano.analysis.internal.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 上报 线程池
 */
public class CustomReportExecutor implements Executor {
    private static final int INITIAL_POOL_SIZE = 5;
    /**
     * The pool adds threads above the core count only when the queue refuses a task, and a
     * LinkedBlockingQueue created without a capacity accepts every task.
     */
    private static final int MAX_POOL_SIZE = 100;
    private static final int KEEP_ALIVE_TIME = 3;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    private final ThreadFactory threadFactory = new JobThreadFactory();
    private final ThreadPoolExecutor threadPoolExecutor =
            new ThreadPoolExecutor(INITIAL_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, workQueue, threadFactory);

    public CustomReportExecutor() {
    }

    @Override
    public void execute(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("Runnable to execute cannot be null");
        }
        threadPoolExecutor.execute(runnable);
    }

    private static class JobThreadFactory implements ThreadFactory {
        private static final String THREAD_NAME = "yz_custom_report_";
        private int counter = 0;

        @Override
        public Thread newThread(Runnable r) {
            // Names run yz_custom_report_0, yz_custom_report_1 and so on, one number per created
            // thread.
            return new Thread(r, THREAD_NAME + (counter++));
        }
    }
}
