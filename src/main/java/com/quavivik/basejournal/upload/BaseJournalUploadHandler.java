/*
 * Abstract upload stage of the journal pipeline. It runs as a task handler on a shared
 * TaskCounter, and it listens for store completion so that each finished store leads to upload(),
 * which hands the fixed UploadPolicy to the subclass's onHandleUploadEvent. Subclasses report each
 * outcome through onUploadSuccess or onUploadFail, which forward it to the listener when one was
 * supplied.
 */
package com.quavivik.basejournal.upload;

import com.quavivik.basejournal.BaseJournalTaskHandler;
import com.quavivik.basejournal.store.BaseJournalStoreHandler;
import com.quavivik.basejournal.task.TaskCounter;

import java.io.Serializable;

/**
 * @Description: 上传处理类
 *
 **/
public abstract class BaseJournalUploadHandler<DATA extends Serializable> extends BaseJournalTaskHandler
        implements BaseJournalStoreHandler.OnJournalStoreListener<DATA> {

    private UploadPolicy mUploadPolicy;

    /**
     * Declared with a raw type, so the generic helpers below can pass any data and result types;
     * when null, outcomes are dropped silently.
     */
    private OnJournalUploadListener mOnJournalUploadListener;

    public BaseJournalUploadHandler(TaskCounter taskCounter, UploadPolicy policy, OnJournalUploadListener listener) {
        super(taskCounter);
        mUploadPolicy = policy;
        mOnJournalUploadListener = listener;
    }

    public interface OnJournalUploadListener<T extends Serializable, RESULT> {

        void onJournalUploadSuccess(int uploadCounter, T data, RESULT result);

        void onJournalUploadFail(int uploadCounter, T data, RESULT result);
    }

    protected abstract void onHandleUploadEvent(UploadPolicy uploadPolicy);

    protected <T extends Serializable, R> void onUploadSuccess(int uploadCounter, T data, R result) {
        if (mOnJournalUploadListener != null) {
            mOnJournalUploadListener.onJournalUploadSuccess(uploadCounter, data, result);
        }
    }

    protected <T extends Serializable, R> void onUploadFail(int uploadCounter, T data, R result) {
        if (mOnJournalUploadListener != null) {
            mOnJournalUploadListener.onJournalUploadFail(uploadCounter, data, result);
        }
    }

    public UploadPolicy getUploadPolicy() {
        return mUploadPolicy;
    }

    public void upload() {
        onHandleUploadEvent(mUploadPolicy);
    }

    @Override
    public void onJournalStoreFinished(DATA data, boolean result) {
        // Ignores both the stored data and the store result, so an upload attempt runs even after
        // a failed store.
        upload();
    }

}
