/*
 * Routes each start intent either to a lazily created capture handler (when its action matches the
 * subclass's capture action) or to onHandleOtherIntent. A TaskCounter created in onCreate is
 * handed to that capture handler, so its pending work is counted. A handler polls the counter
 * every 10 seconds and calls stopSelf once the count is zero or below, otherwise re-arming itself.
 * onDestroy cancels the poll and turns the capture handler off, and onStartCommand picks the
 * restart mode from the flag set by setIntentRedelivery.
 */
package com.quavivik.basejournal;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.quavivik.basejournal.capture.BaseJournalCaptureHandler;
import com.quavivik.basejournal.task.TaskCounter;
import com.quavivik.common.util.LogUtils;

import java.io.Serializable;

/**<pre>
 * 日志处理的{@link Service}功能的封装基类，使用姿势跟传统用法一致，参见<a
 *      href="https://developer.android.com/reference/android/app/IntentService.html"
 *      >IntentService的用法</a>，需要注意的是thread放入到数据的存储流程中处理，这里没有thread。
 *
 *      </pre>
 * 
 * @param <DATA>
 *            待处理的日志数据对象
 */
public abstract class BaseJournalService<DATA extends Serializable> extends Service {

    private static final String TAG = "quavivik:" + BaseJournalService.class.getSimpleName();

    /** {@link #mServiceLifeCycleHandler}任务完成，可销毁的时机 */
    private static final int WHAT_SERVICE_LIFE_END = 1;

    /** 多长时间检查一次{@link #mServiceLifeCycleHandler}执行流程 */
    private static final long DELAY_SERVICE_LIFE_CYCLE_CHECK = 10 * 1000l;

    /** 日志数据处理任务数量 */
    public volatile TaskCounter mTaskCounter;

    private BaseJournalCaptureHandler mBaseJournalCaptureHandler;

    private boolean mRedelivery;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the service; each message either ends the service or schedules the next check, so
     * polling repeats until the count drops.
     */
    private Handler mServiceLifeCycleHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // 检查是否可以结束Service
            LogUtils.i(TAG, "taskCount:" + mTaskCounter.getCount());
            // Using <= 0 rather than == 0 means a count pushed below zero by an extra endTask
            // still lets the service stop.
            if (mTaskCounter.getCount() <= 0) {
                stopSelf();
            } else {
                mServiceLifeCycleHandler.sendEmptyMessageDelayed(WHAT_SERVICE_LIFE_END, DELAY_SERVICE_LIFE_CYCLE_CHECK);
            }
        };
    };

    protected TaskCounter getTaskCounter() {
        return mTaskCounter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The counter must exist before the first check fires and before onCreated or any capture
        // handler can use it.
        mTaskCounter = new TaskCounter();

        // The first check runs 10 seconds after creation, so a service that never receives counted
        // work stops at that check.
        mServiceLifeCycleHandler.sendEmptyMessageDelayed(WHAT_SERVICE_LIFE_END, DELAY_SERVICE_LIFE_CYCLE_CHECK);

        onCreated();
    }

    /**
     * 创建日志采集接收器，在首次需要时才调用，晚于{@link #onCreated()}
     * 
     * @param taskCounter
     *            任务计数器
     */
    protected abstract BaseJournalCaptureHandler<DATA> onCreateJournalCaptureHandler(TaskCounter taskCounter);

    /** 创建后调用，这个时候{@link #mBaseJournalCaptureHandler}可能未创建 */
    protected abstract void onCreated();

    @Override
    public void onDestroy() {
        // Dropping the pending check keeps a destroyed service from calling stopSelf again.
        mServiceLifeCycleHandler.removeMessages(WHAT_SERVICE_LIFE_END);
        if (mBaseJournalCaptureHandler != null) {
            mBaseJournalCaptureHandler.off();
        }
    }

    /** 获取采集日志的Action */
    protected abstract String onCreateJournalCaptureAction();

    /** 获取采集日志数据的关键字 */
    protected abstract String onCreateJournalCaptureDataExtraKey();

    /** 除了采集日志的{@link Intent}之外的其他{@link Intent}，预留出来处理用 */
    protected abstract void onHandleOtherIntent(Intent intent, int startId);

    /**
     * 分发收到的{@link Intent}：采集日志或交给{@link #onHandleOtherIntent(Intent, int)}
     */
    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent is ignored; both branches then make sure the capture handler exists, so it
        // is created even when only other intents arrive.
        if (intent != null) {
            String action = intent.getAction();
            // A null or empty action never counts as a capture and goes to onHandleOtherIntent.
            if (!TextUtils.isEmpty(action) && action.equals(onCreateJournalCaptureAction())) {
                getJournalCaptureHandler().capture(startId, intent, onCreateJournalCaptureDataExtraKey());
            } else {
                onHandleOtherIntent(intent, startId);
            }

            // 触发创建{@link #mBaseJournalCaptureHandler}
            tryToCreateCaptureHandler();
        }
    }

    private BaseJournalCaptureHandler getJournalCaptureHandler() {
        tryToCreateCaptureHandler();
        return mBaseJournalCaptureHandler;
    }

    /** 在必要的时候创建日志Handler */
    private void tryToCreateCaptureHandler() {
        if (mBaseJournalCaptureHandler == null) {
            // Created at most once; the service's own counter is passed so the handler's work
            // keeps the stop check from ending the service.
            mBaseJournalCaptureHandler = onCreateJournalCaptureHandler(mTaskCounter);
        }
    }

    /**
     * 处理启动命令，根据{@link #mRedelivery}决定重启策略
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // With redelivery on, the system restarts the service and resends the intent if the
        // process dies; otherwise it is not restarted. The flag is false until
        // setIntentRedelivery(true) is called.
        return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    /**
     * 设置是否重新投递Intent
     */
    public void setIntentRedelivery(boolean enabled) {
        mRedelivery = enabled;
    }
}
