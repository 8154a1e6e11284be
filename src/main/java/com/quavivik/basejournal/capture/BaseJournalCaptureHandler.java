package com.quavivik.basejournal.capture;

import android.content.Intent;

import com.quavivik.basejournal.BaseJournalTaskHandler;
import com.quavivik.basejournal.task.TaskCounter;

import java.io.Serializable;

/**
 * First stage of the journal service: takes the record out of a capture {@link Intent}, lets the
 * subclass handle it and passes it to the listener (the store stage). Runs on the calling
 * (main) thread.
 */
public abstract class BaseJournalCaptureHandler<DATA extends Serializable> extends BaseJournalTaskHandler {

    public interface OnJournalCaptureListener<T extends Serializable> {
        void onJournalCaptureFinished(T data);
    }

    private OnJournalCaptureListener mOnJournalCaptureListener;
    private boolean mOff;

    public BaseJournalCaptureHandler(TaskCounter taskCounter, OnJournalCaptureListener listener) {
        super(taskCounter);
        mOnJournalCaptureListener = listener;
    }

    protected abstract void onHandleCaptureEvent(DATA data);

    /** Handles the record under extraKey in intent; nothing happens after off() or without one. */
    @SuppressWarnings("unchecked")
    public void capture(int startId, Intent intent, String extraKey) {
        if (mOff || intent == null) {
            return;
        }
        DATA data = (DATA) intent.getSerializableExtra(extraKey);
        if (data == null) {
            return;
        }
        onHandleCaptureEvent(data);
        if (mOnJournalCaptureListener != null) {
            mOnJournalCaptureListener.onJournalCaptureFinished(data);
        }
    }

    /** Stops handling captures (the service is going away). */
    public void off() {
        mOff = true;
        mOnJournalCaptureListener = null;
    }
}
