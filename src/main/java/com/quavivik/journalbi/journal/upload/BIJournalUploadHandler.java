/*
 * Drives upload rounds that move stored BI journal rows from the local database to the server
 * through BIJournalAPI. Upload events reaching onHandleUploadEvent queue a message on a counting
 * handler, either at once or after 30 seconds depending on the policy, and the constructor queues
 * a first round six seconds out. Each round reads up to 200 rows in the background, drops ids
 * already in flight or already uploaded, then sends one row on its own or several as one batch.
 * The callbacks mark rows uploaded, delete them, release their ids and let continuousNextTask
 * decide whether to start another round. An atomic flag, two id pools and a retry counter are
 * shared across these steps.
 */
package com.quavivik.journalbi.journal.upload;

import android.content.Context;
import android.os.Message;

import com.quavivik.basejournal.task.CountableTaskHandler;
import com.quavivik.basejournal.task.CountableTaskManager;
import com.quavivik.basejournal.task.TaskCounter;
import com.quavivik.basejournal.upload.BaseJournalUploadHandler;
import com.quavivik.basejournal.upload.UploadPolicy;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.bisdk.api.model.BIResponseData;
import com.quavivik.common.concurrent.Task;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.journalbi.journal.db.BIDatabaseHelper;
import com.quavivik.journalbi.journal.db.BIJournalDBData;
import com.quavivik.journalbi.journal.helper.BICommonDataHelper;
import com.quavivik.journalbi.journal.model.upload.BIBatchUploadData;
import com.quavivik.journalbi.journal.policy.BIUploadPolicy;
import com.quavivik.journalbi.journal.util.BILog;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BI日志上报处理动作
 *
 */

public class BIJournalUploadHandler extends BaseJournalUploadHandler<BIJournalData> {
    /**
     * 实时上传动作what
     */
    private static final int WHAT_REAL_TIME_TASK = 0x00;
    /**
     * 30秒钟上传动作what
     */
    private static final int WHAT_PER_30_SECONDS_TASK = 0x01;

    /**
     * 初始化延时上传动作what
     */
    private static final int WHAT_UPLOAD_AT_INIT = 0x02;

    /**
     * 上传异常后最大尝试上传次数
     */
    private static final int MAX_RETRY_COUNT = 0x06;

    /**
     * 定时上传动作延时时间
     */
    private static final long DELAY_30_SECONDS = 30 * 1000;

    /**
     * 初始化上传动作延时时间
     */
    private static final long DELAY_6_SECONDS = 6 * 1000;

    /**
     * 一次批量上传日志数量
     */
    private static final int QUERY_COUNT = 200;

    /**
     * 上下文
     */
    private final Context mContext;
    /**
     * 日志SQLiteHelper
     */
    private final BIDatabaseHelper mDatabaseHelper;

    /**
     * 当前失败尝试次数
     */
    private volatile int mRetryCount = 0;
    /**
     * 正在处理的数据ID池，用于特殊情况下尽可能避免重复上传相同数据
     */
    private ConcurrentLinkedQueue<Long> mProcessingPool;

    /**
     * 上传成功但未更新到数据库的数据ID
     */
    private ConcurrentLinkedQueue<Long> mUploadedButNotUpdateDbStatusPool;
    /**
     * 执行线程跑任务Handler
     */
    private CountableTaskHandler mCountableTaskHandler;

    /**
     * 标记当前是否在上传中
     */
    private AtomicBoolean mIsUploading = new AtomicBoolean(false);

    /**
     * The pools and the handler are created before any message is queued.
     */
    public BIJournalUploadHandler(Context context,
                                  TaskCounter taskCounter,
                                  UploadPolicy policy,
                                  OnJournalUploadListener listener) {
        super(taskCounter, policy, listener);

        BILog.i("uploadSingleData init.");

        mProcessingPool = new ConcurrentLinkedQueue<>();

        mUploadedButNotUpdateDbStatusPool = new ConcurrentLinkedQueue<>();

        // Every message runs the same round whatever its what code; the codes only let hasMessage
        // tell a pending real-time trigger from a pending 30-second one.
        mCountableTaskHandler = new CountableTaskHandler(taskCounter) {
            @Override
            protected void onHandleMessage(Message msg) {
                super.onHandleMessage(msg);
                // The flag blocks both trigger methods from queuing more messages. It is cleared
                // by continuousNextTask, or by a round that has no rows to send.
                mIsUploading.set(true);
                processUploadDataEvent();
            }
        };

        // Both fields are set before the first message is sent below, because each round reads
        // mDatabaseHelper in its background half.
        mContext = context;
        mDatabaseHelper = BIDatabaseHelper.getInstance(mContext);
        // Queued without any network or policy check, so a first round runs even if no upload
        // event ever arrives.
        mCountableTaskHandler.sendEmptyMessageDelayed(WHAT_UPLOAD_AT_INIT, DELAY_6_SECONDS);
    }

    /**
     * Also called by continuousNextTask to chain rounds. Nothing is queued with a null policy or
     * without network, and a policy that is not a BIUploadPolicy makes the cast throw
     * ClassCastException.
     */
    @Override
    protected void onHandleUploadEvent(UploadPolicy policy) {
        BILog.i("onHandleUploadEvent.");
        if (null != policy && NetworkUtils.isNetWorkAvailable(mContext)) {
            BIUploadPolicy journalUploadPolicy = (BIUploadPolicy) policy;
            switch (journalUploadPolicy) {
                case REAL_TIME:
                    triggerRealTimeTask();
                    break;
                case PER_30_SECONDS:
                    triggerPer30SecondsTask();
                    break;
                default:
                    // 网络类型为10时实时上送，否则使用每30秒上传策略
                    if ((10 == NetworkUtils.type(mContext))) {
                        triggerRealTimeTask();
                    } else {
                        triggerPer30SecondsTask();
                    }
                    break;
            }
        }
    }

    /**
     * 触发实时日志上报动作
     */
    private void triggerRealTimeTask() {
        // Sends at once unless a real-time message is already pending or a round is running;
        // events during a round are dropped rather than held, and continuousNextTask re-triggers
        // only while rows remain.
        if (!mCountableTaskHandler.hasMessage(WHAT_REAL_TIME_TASK) && !mIsUploading.get()) {
            mCountableTaskHandler.sendEmptyMessage(WHAT_REAL_TIME_TASK);
        }
    }

    /**
     * 触发定时30秒日志上报动作
     */
    private void triggerPer30SecondsTask() {
        // Because a pending message blocks new ones, the first event fixes the deadline: events at
        // 0 s and 10 s produce one round at 30 s, not one at 40 s. A pending real-time message
        // does not block this one, nor the reverse.
        if (!mCountableTaskHandler.hasMessage(WHAT_PER_30_SECONDS_TASK) && !mIsUploading.get()) {
            mCountableTaskHandler.sendEmptyMessageDelayed(WHAT_PER_30_SECONDS_TASK, DELAY_30_SECONDS);
        }
    }

    /**
     * 处理日志上报事件
     */
    private void processUploadDataEvent() {
        // The background half only reads and filters the database and pools; the foreground half
        // chooses and starts the network call.
        CountableTaskManager.runTaskAsync(getTaskCounter(), new Task<Void, CopyOnWriteArrayList<BIJournalDBData>>(null) {

            @Override
            protected CopyOnWriteArrayList<BIJournalDBData> onDoInBackground(Void params) {
                // Retries status updates left from an earlier failed update before the delete
                // below, so those rows can be deleted in the same pass.
                updateUploadStatus(mUploadedButNotUpdateDbStatusPool);

                mDatabaseHelper.deleteAllUploadedData();

                // At most QUERY_COUNT (200) rows per round; any others wait for the round that
                // continuousNextTask triggers next.
                CopyOnWriteArrayList<BIJournalDBData> queryArrayList = mDatabaseHelper.query(QUERY_COUNT);

                // Must run before filterInProcessingDatas, which adds every kept id to
                // mProcessingPool; otherwise ids dropped here would sit in that pool with no
                // upload callback to release them.
                queryArrayList = filterInUploadedButNotUpdateDbStatusPool(queryArrayList);

                queryArrayList = filterInProcessingDatas(queryArrayList);

                return queryArrayList;
            }

            @Override
            protected void onPostExecuteForeground(CopyOnWriteArrayList<BIJournalDBData> result) {
                // An empty or null result clears mIsUploading and ends the chain; no round starts
                // again until another upload event arrives.
                if (null != result && !result.isEmpty()) {
                    BILog.i("pre uploadSingleData size: " + result.size());

                    // One row goes to the endpoint for its own log type; two or more go as one
                    // batch.
                    if (result.size() == 1) {
                        uploadSingleData(result);
                    } else {
                        uploadBatchData(result);
                    }

                } else {
                    mIsUploading.set(false);
                }
            }
        });
    }

    /**
     * 过滤正在上报队列中数据
     *
     * @param source
     */
    private synchronized CopyOnWriteArrayList<BIJournalDBData> filterInProcessingDatas(CopyOnWriteArrayList<BIJournalDBData> source) {
        BIJournalDBData data;
        long id;
        if (null != source) {
            // Walks from the end so removing an element never shifts an index not yet visited.
            // Example: ids [5, 6, 7] with 6 already pooled give [5, 7]; 7 and 5 join the pool, and
            // 6 stays there for the round that added it to release.
            int index = source.size() - 1;
            while (index >= 0) {
                // An id already in the pool is dropped from this round and stays in the pool.
                // A new id is added, which marks it as in flight.
                if (mProcessingPool.contains(source.get(index).getId())) {
                    source.remove(index);
                } else {
                    data = source.get(index);
                    id = data.getId();
                    mProcessingPool.add(id);
                }

                index--;
            }

        }

        return source;
    }

    /**
     * 过滤上报成功但未更新本地数据库状态的数据，用于解决在数据库被锁的情况下数据已经上传但还未更新状态，造成数据重复上传的问题
     *
     * @param source
     * @return
     */
    private CopyOnWriteArrayList<BIJournalDBData> filterInUploadedButNotUpdateDbStatusPool(CopyOnWriteArrayList<BIJournalDBData> source) {
        // Only the list is trimmed; ids leave the pool when updateUploadStatus succeeds for them.
        // Walking backwards keeps unvisited indexes stable as elements are removed.
        if (null != source) {
            long id;
            for (int index = source.size() - 1; index >= 0; index--) {
                id = source.get(index).getId();
                if (mUploadedButNotUpdateDbStatusPool.contains(id)) {
                    source.remove(index);
                }
            }
        }

        return source;
    }

    /**
     * 批量上传日志数据
     *
     * @param list   数据
     */
    private void uploadBatchData(final CopyOnWriteArrayList<BIJournalDBData> list) {

        BILog.i("upload batch data begin");

        // Paired with endTask in onFinished, so the task counter covers the whole request.
        getTaskCounter().beginTask();

        // App and device fields are set once on the wrapper, and every row is added beneath it as
        // a log entry.
        BIBatchUploadData batchUploadData = new BIBatchUploadData();
        batchUploadData.setAppKey(BICommonDataHelper.getAppKey(mContext));
        batchUploadData.setDeviceID(BICommonDataHelper.getDeviceId(mContext));
        batchUploadData.setDeviceName(DeviceUtils.getDeviceName());
        batchUploadData.setResolution(BICommonDataHelper.getResolution().toString());

        // 合并日志
        for (BIJournalDBData data : list) {
            batchUploadData.addLog(data);
        }


        BILog.i("get batch size:" + list.size());

        BIJournalAPI.uploadBatchData(mContext,
                GsonUtils.optToJsonString(batchUploadData),
                new RestVolleyCallback<BIResponseData>() {
                    @Override
                    public void onSuccess(int statusCode, final BIResponseData result, Map<String, String> headers, boolean isFromCache, long timeStamp, String rawData) {
                        BILog.i(new StringBuilder().append("uploadBatchData success, code: ").append(statusCode).append("message: ").append(rawData).append(",data: ").append(result).toString());

                        // The listener hears of success before the database is updated.
                        onUploadSuccess(statusCode, list, result);

                        // The first runnable marks the sent ids uploaded and deletes uploaded
                        // rows; the second releases the ids and continues the chain. Holding the
                        // ids in mProcessingPool until then keeps a round that queries before the
                        // status update from sending the same rows again.
                        CountableTaskManager.runTaskAsync(
                                getTaskCounter(),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        int size = list.size();
                                        long[] ids = new long[size];

                                        for (int i = 0; i < size; i++) {
                                            ids[i] = list.get(i).getId();
                                        }

                                        // If this update fails, the ids move to the pending pool,
                                        // which keeps them filtered out after they leave
                                        // mProcessingPool.
                                        updateUploadStatus(ids);

                                        mDatabaseHelper.deleteAllUploadedData();
                                    }
                                },
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        int i, size;
                                        size = list.size();
                                        for (i = 0; i < size; i++) {
                                            mProcessingPool.remove(list.get(i).getId());
                                        }

                                        continuousNextTask(true);
                                    }
                                }
                        );

                    }

                    @Override
                    public void onFail(int errCode, BIResponseData result, Map<String, String> headers, boolean isFromCache, long timeStamp, String rawData) {
                        BILog.i(new StringBuilder().append("uploadSingleData fail, code: ").append(errCode).append("message: ").append(rawData).toString());

                        // The rows stay unmarked in the database; releasing their ids below lets a
                        // later round query and send them again.
                        onUploadFail(errCode, list, result);
                        int i, size;
                        size = list.size();
                        for (i = 0; i < size; i++) {
                            mProcessingPool.remove(list.get(i).getId());
                        }

                        // Counts as a failure, raising mRetryCount toward MAX_RETRY_COUNT.
                        continuousNextTask(false);
                    }

                    @Override
                    public void onFinished(RestVolleyRequest<BIResponseData> request) {
                        super.onFinished(request);

                        // Closes the beginTask made at the start of this method.
                        getTaskCounter().endTask();
                    }
                });
    }

    /**
     * 单条日志数据上报
     *
     * @param list   数据
     */
    private void uploadSingleData(CopyOnWriteArrayList<BIJournalDBData> list) {
        if (null != list && !list.isEmpty()) {
            // Paired with endTask in onFinished below.
            getTaskCounter().beginTask();

            // Only the first row is sent, since the caller passes a list of exactly one; its
            // action type picks the endpoint and toData builds the JSON.
            final BIJournalDBData data = list.get(0);
            BIJournalAPI.uploadSingleData(mContext,
                    data.toData(mContext),
                    BILogType.to(data.getActionType()),
                    new RestVolleyCallback<BIResponseData>() {
                        @Override
                        public void onSuccess(int statusCode, final BIResponseData result, Map<String, String> headers, boolean isFromCache, long timeStamp, String rawData) {
                            BILog.i(new StringBuilder().append("uploadSingleData success, code: ").append(statusCode).append("message: ").append(rawData).append(",data: ").append(result.toString()).toString());

                            onUploadSuccess(statusCode, data, result);
                            CountableTaskManager.runTaskAsync(
                                    getTaskCounter(),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Same success sequence as the batch path, for the
                                            // single id.
                                            updateUploadStatus(new long[]{data.getId()});

                                            mDatabaseHelper.deleteAllUploadedData();
                                        }
                                    },
                                    new Runnable() {


                                        @Override
                                        public void run() {
                                            mProcessingPool.remove(data.getId());

                                            continuousNextTask(true);
                                        }
                                    }
                            );
                        }

                        @Override
                        public void onFail(int errCode, BIResponseData result, Map<String, String> headers, boolean isFromCache, long timeStamp, String rawData) {
                            BILog.e(new StringBuilder().append("uploadSingleData fail, code: ").append(errCode).append("message: ").append(rawData).toString());
                            onUploadFail(errCode, data, result);

                            // Releasing the id lets the still-unmarked row be queried again in a
                            // later round.
                            mProcessingPool.remove(data.getId());
                            continuousNextTask(false);
                        }

                        @Override
                        public void onFinished(RestVolleyRequest<BIResponseData> request) {
                            super.onFinished(request);

                            // Closes the beginTask made before the request.
                            getTaskCounter().endTask();
                        }
                    });
        }
    }

    /**
     * 更新数据上传状态
     *
     * @param pool 待更新数据ID池
     */
    private void updateUploadStatus(ConcurrentLinkedQueue<Long> pool) {
        // Does nothing for an empty pool; otherwise copies the pooled ids into an array and
        // retries them in one update.
        if (!pool.isEmpty()) {

            long[] ids = new long[pool.size()];

            int index = 0;

            for (long id : pool) {
                ids[index] = id;
                index++;
            }

            updateUploadStatus(ids);
        }
    }

    /**
     * 更新数据上传状态
     *
     * @param ids 要更新数据ID
     */
    private void updateUploadStatus(long[] ids) {
        // A result of -1 is taken as failure and the ids go into
        // mUploadedButNotUpdateDbStatusPool, where the next round retries them first and the query
        // filter keeps them from being resent. Example: ids 3 and 4 fail, both are pooled and
        // skipped by queries, and a later successful update removes them.
        int result = mDatabaseHelper.updateStatus(BIJournalDBData.UploadStatus.UPLOADED, ids);

        if (-1 == result) {
            int i, count;
            count = ids.length;
            for (i = 0; i < count; i++) {
                mUploadedButNotUpdateDbStatusPool.add(ids[i]);
            }
        } else {
            // Any other result counts as success and removes these ids from the pending pool.
            int i, count;
            count = ids.length;
            for (i = 0; i < count; i++) {
                if (!mUploadedButNotUpdateDbStatusPool.isEmpty()) {
                    mUploadedButNotUpdateDbStatusPool.remove(ids[i]);
                }
            }
        }
    }

    /**
     * 是否继续执行下个任务
     *
     * @param isSuccess 上个任务是否成功
     */
    private void continuousNextTask(final boolean isSuccess) {
        // Cleared first so the trigger methods reached through onHandleUploadEvent may queue a
        // message.
        mIsUploading.set(false);
        // 异常状态下限制上传次数
        if (mRetryCount < MAX_RETRY_COUNT) {
            // 查询数据库中是否还有数据
            long count = mDatabaseHelper.queryCount();
            // The count decides alone whether to chain, with no separate check of uploaded rows
            // here.
            LogUtils.i("db count: " + count);

            // A new trigger is made only when rows remain. With no rows
            // left, nothing is rescheduled here.
            if (count > 0) {
                // Goes through the same policy and network checks as an outside event, so without
                // network the chain stops here.
                onHandleUploadEvent(getUploadPolicy());
            }

        }

        // Updated after the check, so each outcome's count applies to the next call. After six
        // failures in a row mRetryCount is 6 and the seventh outcome chains nothing; if that
        // outcome is a success the count still returns to 0, and later upload events resume the
        // chain.
        mRetryCount = isSuccess ? 0 : mRetryCount + 1;
    }
}
