/*
 * Stores captured journal data away from the UI thread. As the capture listener, each finished
 * capture is passed to store, which runs onHandleStoreEvent in the background through
 * CountableTaskManager and counts the task in the shared counter. The boolean result is then
 * reported on the foreground to the optional store listener. The policy given at construction is
 * passed to every store call.
 */
package com.quavivik.basejournal.store;

import com.quavivik.basejournal.BaseJournalTaskHandler;
import com.quavivik.basejournal.capture.BaseJournalCaptureHandler;
import com.quavivik.basejournal.task.CountableTaskManager;
import com.quavivik.basejournal.task.TaskCounter;
import com.quavivik.common.concurrent.Task;

import java.io.Serializable;

/**
 * 日志存储处理器，关于获取日志信息见上层{@link BaseJournalCaptureHandler}
 */
public abstract class BaseJournalStoreHandler<DATA extends Serializable> extends BaseJournalTaskHandler implements
        BaseJournalCaptureHandler.OnJournalCaptureListener<DATA> {
    private static final String TAG = "quavivik:" + BaseJournalStoreHandler.class.getSimpleName();

    private StorePolicy mStorePolicy;

    private OnJournalStoreListener mOnJournalStoreListener;

    /** 日志存储监听器 */
    public interface OnJournalStoreListener<T extends Serializable> {

        /**
         * 当日志已完成存储
         * 
         * @param taskInput
         *            日志存储任务输入参数
         * @param successOrNot
         *            存储是否成功
         */
        void onJournalStoreFinished(T taskInput, boolean successOrNot);
    }

    public BaseJournalStoreHandler(TaskCounter taskCounter, StorePolicy storePolicy, OnJournalStoreListener listener) {
        super(taskCounter);
        mStorePolicy = storePolicy;
        mOnJournalStoreListener = listener;
    }

    public StorePolicy getStorePolicy() {
        return mStorePolicy;
    }

    /**
     * 处理存储逻辑，这个方法不会在UI线程被调用
     * 
     * @param data
     *            待存储的日志数据
     * @param storePolicy
     *            存储策略
     */
    protected abstract boolean onHandleStoreEvent(final DATA data, StorePolicy storePolicy);

    public void onJournalCaptureFinished(DATA data) {
        store(data);
    }

    /**
     * 存储的日志数据
     * 
     * @param journalData
     *            待存储的日志
     */
    public void store(final DATA journalData) {
        // Null data is dropped: nothing is counted and the listener is not called.
        if (journalData != null) {
            // The counter is raised before scheduling and lowered only after the foreground step,
            // so the owner stays alive until the listener has been told.
            CountableTaskManager.runTaskAsync(getTaskCounter(), new Task<DATA, Boolean>(journalData) {
    
                @Override
                protected Boolean onDoInBackground(DATA journalData) {
                    // This return value reaches the listener as successOrNot.
                    return onHandleStoreEvent(journalData, mStorePolicy);
                }
    
                @Override
                protected void onPostExecuteForeground(Boolean resultOfStore) {
                    // The listener is optional; without it the result is discarded after the count
                    // falls.
                    if (mOnJournalStoreListener != null) {
                        mOnJournalStoreListener.onJournalStoreFinished(journalData, resultOfStore);
                    }
                }
            });
        }
    }
}
