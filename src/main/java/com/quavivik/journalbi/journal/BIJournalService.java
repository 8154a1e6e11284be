/*
 * Background journal service with static entry points that send it Intents, each started through
 * startServiceSafely. init stores the application context in BIContext, runs cleanup, config and
 * count setup only inside the BI process, and then starts the service. captureJournalData sends an
 * event under the capture action and extra key that the two overrides report to the base class.
 * The bind methods send a user ID or login type, which onHandleOtherIntent saves through
 * BIAccountUtils. Captured events go through a handler chain of capture, then store, then upload,
 * all sharing one TaskCounter.
 */
package com.quavivik.journalbi.journal;

import android.content.Context;
import android.content.Intent;

import com.quavivik.basejournal.BaseJournalService;
import com.quavivik.basejournal.capture.BaseJournalCaptureHandler;
import com.quavivik.basejournal.task.TaskCounter;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.common.util.LogUtils;
import com.quavivik.journalbi.journal.capture.BIJournalCaptureHandler;
import com.quavivik.journalbi.journal.helper.BICountHelper;
import com.quavivik.journalbi.journal.policy.BIStorePolicy;
import com.quavivik.journalbi.journal.policy.BIUploadPolicy;
import com.quavivik.journalbi.journal.store.BIJournalStoreHandler;
import com.quavivik.journalbi.journal.upload.BIJournalUploadHandler;
import com.quavivik.journalbi.journal.util.BIAccountUtils;
import com.quavivik.journalbi.journal.util.BIClearUnUsedTempFileUtils;
import com.quavivik.journalbi.journal.util.BIContext;
import com.quavivik.journalbi.journal.util.BILog;
import com.quavivik.journalbi.journal.util.BILogConfigUtils;
import com.quavivik.journalbi.journal.util.BIPackageUtils;

/**
 * <p>
 * Description: BI Journal Service
 * </p>
 */
public class BIJournalService extends BaseJournalService<BIJournalData>
{

    /**
     * This is the action returned by onCreateJournalCaptureAction, and the capture Intents carry
     * the event under BI_JOURNAL_CAPTURE_EXTRA_KEY.
     */
    public static final String ACTION_CAPTURE_DATA = "com.quavivik.bi.journal.capture_data";
    public static final String BI_JOURNAL_CAPTURE_EXTRA_KEY = "extra_bi_journal_event_info";
    public static final String ACTION_INIT = "action_init";
    public static final String ACTION_BIND_USER_ID = "action_bind_user_id";
    public static final String EXTRA_KEY_USER_ID = "extra_key_user_id";
    public static final String ACTION_BIND_LOGIN_TYPE = "action_bind_login_type";
    public static final String EXTRA_KEY_LOGIN_TYPE = "extra_key_login_type";
    private static final String TAG = "BIJournalService";

    /**
     * 首次进入应用调用
     *
     * @param context
     */
    public static void init(Context context)
    {
        // With a null context nothing happens, and BIContext keeps whatever context it had before.
        if (context == null)
        {
            return;
        }

        LogUtils.i(TAG, "bi sdk init, context: " + context.getPackageName());
        // Only the application context is stored, since the BIContext singleton keeps it for the
        // life of the process.
        context = context.getApplicationContext();

        BIContext.getInstance().setContext(context);

        // Other processes only record the context and start the service, and these one-time jobs
        // run just in the BI process.
        if (BIPackageUtils.isBIProcess(context))
        {
            //清理旧版本临时日志
            BIClearUnUsedTempFileUtils.deleteOldVersionTempLogs();
            //更新远程配置信息
            BILogConfigUtils.requestLogConfig(context.getApplicationContext());
            //数据统计
            BICountHelper.init(context.getApplicationContext());
        }

        Intent intent = new Intent(context, BIJournalService.class);
        startServiceSafely(context, intent.setAction(ACTION_INIT));
    }

    /**
     * 记录日志数据
     *
     * @param context
     * @param event   日志数据
     */
    public static void captureJournalData(Context context, BIJournalData event)
    {
        // Events with no context or no data are dropped without any log.
        if (context == null || event == null)
        {
            return;
        }
        Intent intent = new Intent(context, BIJournalService.class);

        startServiceSafely(context, intent.setAction(ACTION_CAPTURE_DATA).putExtra(BI_JOURNAL_CAPTURE_EXTRA_KEY, event));
        // This is logged after the start request even if that start failed and was swallowed.
        BILog.i("capture:" + event.getEventID());
    }

    /**
     * 绑定用户ID
     *
     * @param context
     * @param userID
     */
    public static void bindUserID(Context context, String userID)
    {
        // A null ID is dropped here, so the service always receives a non-null extra from this
        // path.
        if (context == null || userID == null)
        {
            return;
        }

        Intent i = new Intent(context, BIJournalService.class);
        startServiceSafely(context, i.setAction(ACTION_BIND_USER_ID).putExtra(EXTRA_KEY_USER_ID, userID));
    }

    /**
     * 绑定用户登录类型
     *
     * @param context
     * @param loginType
     */
    public static void bindLoginType(Context context, String loginType)
    {
        if (context == null || loginType == null)
        {
            return;
        }

        Intent i = new Intent(context, BIJournalService.class);
        startServiceSafely(context, i.setAction(ACTION_BIND_LOGIN_TYPE).putExtra(EXTRA_KEY_LOGIN_TYPE, loginType));
    }

    /**
     * Any exception from startService, such as the IllegalStateException that newer Android throws
     * for a background start, is printed and dropped, so the calling event is lost without the
     * caller knowing.
     */
    private static void startServiceSafely(Context context, Intent intent)
    {
        try
        {
            if (context != null)
            {
                context.startService(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected String onCreateJournalCaptureAction()
    {
        return ACTION_CAPTURE_DATA;
    }

    @Override
    protected String onCreateJournalCaptureDataExtraKey()
    {
        return BI_JOURNAL_CAPTURE_EXTRA_KEY;
    }

    @Override
    protected BaseJournalCaptureHandler<BIJournalData> onCreateJournalCaptureHandler(TaskCounter taskCounter)
    {
        // The upload handler is built first because the store handler takes it as an argument, and
        // the store handler is then passed to the capture handler. All three share the same
        // TaskCounter.
        BIJournalUploadHandler uploadHandler = new BIJournalUploadHandler(getApplicationContext(), taskCounter, BIUploadPolicy.PER_30_SECONDS, null);
        BIJournalStoreHandler storeHandler = new BIJournalStoreHandler(getApplicationContext(), taskCounter, BIStorePolicy.DEFAULT, uploadHandler);
        return new BIJournalCaptureHandler(taskCounter, storeHandler);
    }

    @Override
    protected void onCreated()
    {
        LogUtils.i(TAG, "onCreated.");
    }

    @Override
    protected void onHandleOtherIntent(Intent intent, int startId)
    {
        // Capture intents are not handled in this method, and any action other than the two bind
        // actions is only logged.
        String action = intent.getAction();
        LogUtils.i(TAG, "onHandleOtherIntent, action: " + action);
        if (ACTION_BIND_USER_ID.equals(action))
        { //绑定用户ID
            BIAccountUtils.saveUserID(intent.getStringExtra(EXTRA_KEY_USER_ID));
        }
        else if (ACTION_BIND_LOGIN_TYPE.equals(action))
        { //绑定登录用户类型
            BIAccountUtils.saveLoginType(intent.getStringExtra(EXTRA_KEY_LOGIN_TYPE));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtils.e(TAG, "service destroy.");
    }
}
