package com.quavivik.basejournal;

import com.quavivik.basejournal.task.TaskCounter;

/**
 * Base of the capture, store and upload stages: each counts its work on the service's
 * {@link TaskCounter}, so the service stops only when all of it is done.
 */
public abstract class BaseJournalTaskHandler {

    private final TaskCounter mTaskCounter;

    public BaseJournalTaskHandler(TaskCounter taskCounter) {
        mTaskCounter = taskCounter != null ? taskCounter : new TaskCounter();
    }

    protected TaskCounter getTaskCounter() {
        return mTaskCounter;
    }
}
