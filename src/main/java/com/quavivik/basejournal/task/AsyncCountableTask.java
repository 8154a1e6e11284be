/*
 * Variant of CountableTask whose run raises the count and calls onWork but leaves lowering it to
 * an endWork call, for work that finishes later.
 */
package com.quavivik.basejournal.task;

@Deprecated
public abstract class AsyncCountableTask extends CountableTask {

    public AsyncCountableTask(TaskCounter taskCounter) {
        super(taskCounter);
    }

    /** 结束任务 */
    protected void endWork() {
        getTaskCounter().endTask();
    }

    @Override
    public void run() {
        getTaskCounter().beginTask();
        onWork();
    }

}
