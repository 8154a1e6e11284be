/*
 * Runs submitted Runnables on a cached pool, which creates threads on demand and reuses idle ones.
 * Each thread is named from the pool name and a running count, and is a daemon so it does not keep
 * the process alive.
 */
package com.quavivik.common.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named pool of background threads (threads are made as needed and reused; named "name-N").
 */
public class ThreadPool {

    private final ExecutorService mExecutorService;

    public ThreadPool(final String name) {
        mExecutorService = Executors.newCachedThreadPool(new ThreadFactory() {
            // One counter per pool shared by every thread this factory makes, so numbering starts
            // at 1 (e.g. "net-1", "net-2") and never repeats within the pool.
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + mCount.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void addTask(Runnable task) {
        // Returns at once; the task runs later on a pool thread, never on the caller's.
        mExecutorService.execute(task);
    }
}
