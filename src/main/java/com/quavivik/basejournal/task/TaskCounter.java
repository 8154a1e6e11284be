/*
 * Shared count of pending tasks: beginTask and endTask change it under the instance lock, while
 * getCount reads the volatile field without locking. Nothing stops the count from going below
 * zero.
 */
package com.quavivik.basejournal.task;

/**
 * 任务计数，负责累加{@link #increment()}和减{@link #decrement()}
 */
public class TaskCounter {
    private volatile int mTaskCount;

    /** 任务开始，任务计数增加 */
    public synchronized void beginTask() {
        mTaskCount++;
    }
    
    @Deprecated
    public void decrement() {
        endTask();
    }

    /** 任务结束，任务计数减小 */
    public synchronized void endTask() {
        mTaskCount--;
    }

    /** 查询任务计数的值 */
    public int getCount() {
        // The read is unsynchronized, so the value may change right after it is returned.
        return mTaskCount;
    }

    @Deprecated
    public void increment() {
        beginTask();
    }
}
