/*
 * Runnable base that raises its counter, runs onWork, then lowers it; a null counter is replaced
 * with a private one, which then affects no outside count.
 */
package com.quavivik.basejournal.task;

/**使用计数器的任务处理器，需要注意的是，一个任务对象不允许被多次计数 */
public abstract class CountableTask implements Runnable {
    private TaskCounter mTaskCounter;

    public CountableTask(TaskCounter taskCounter) {
        mTaskCounter = taskCounter;
        if (mTaskCounter == null) {
            mTaskCounter = new TaskCounter();
        }
    }

    protected TaskCounter getTaskCounter() {
        return mTaskCounter;
    }

    protected abstract void onWork();

    public void run() {
        // 任务开始，计数
        mTaskCounter.beginTask();
        
        // There is no try/finally, so if onWork throws, endTask is skipped and the count stays
        // raised.
        onWork();
        
        // 任务结束，计数结束
        mTaskCounter.endTask();
    }
}
