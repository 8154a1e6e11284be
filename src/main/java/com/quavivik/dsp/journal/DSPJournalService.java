package com.quavivik.dsp.journal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavivik.basejournal.BaseJournalService;
import com.quavivik.basejournal.capture.BaseJournalCaptureHandler;
import com.quavivik.basejournal.task.TaskCounter;
import com.quavivik.dsp.DSPLog;
import com.quavivik.dsp.journal.capture.DSPJournalCaptureHandler;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.store.DSPJournalStoreHandler;
import com.quavivik.dsp.journal.store.DSPStorePolicy;
import com.quavivik.dsp.journal.upload.DSPJournalUploadHandler;
import com.quavivik.dsp.journal.upload.DSPUploadPolicy;

/**
 * DSPJournalService is an Android Service that receives journal events and config through Intents.
 * Each static helper builds an explicit Intent with its own action and calls startService. Events
 * go to the handler chain created in onCreateJournalCaptureHandler: capture, then store, then
 * upload. The init, update-config and update-user-id actions arrive in onHandleOtherIntent. That
 * method writes static fields shared by all instances in the process and pushes appKey and
 * userAgent to the upload handler once it exists.
 */
public final class DSPJournalService extends BaseJournalService {

    private static final String TAG = "quavivik:DSPJournalService";

    //管道中流转的

    public static final String ACTION_CAPTURE_DATA = "com.quavivik.dsp.journal.capture_data";

    /**
     * This same key is returned by onCreateJournalCaptureDataExtraKey, so the key used to write
     * the extra and the key reported to the base class stay the same.
     */
    public static final String EXTRA_DSP_JOURNAL_DATA = "extra_dsp_journal_event_info";

    public static final String ACTION_INIT = "com.quavivik.dsp.journal.init";

    public static final String ACTION_UPDATE_CONFIG = "com.quavivik.dsp.journal.update_config";

    public static final String ACTION_UPDATE_USERID = "com.quavivik.dsp.journal.update_userid";

    public static final String EXTRA_APPKEY = "extra_appkey";

    public static final String EXTRA_CHANNEL = "extra_channel";

    public static final String EXTRA_USER_AGENT = "extra_user_agent";

    public static final String EXTRA_USERID = "extra_userid";

    /**
     * These static fields are written only in onHandleOtherIntent and are kept when the service
     * instance is destroyed and recreated within the same process.
     */
    private static String mAppKey;

    private static String mChannel;

    private static String mUserAgent;

    /**
     * Stays 0 until ACTION_UPDATE_USERID arrives, and goes back to 0 if that intent lacks the
     * extra; here it is only used in log lines.
     */
    private static long mUserId;


    private DSPJournalCaptureHandler mDSPJournalCaptureHandler;

    private DSPJournalStoreHandler mDSPJournalStoreHandler;

    private DSPJournalUploadHandler mDSPJournalUploadHandler;

    /**
     * 发送事件
     *
     * @param context
     * @param dspJournalEventInfo
     */
    public static void captureJournalData(Context context, DSPJournalInfo dspJournalEventInfo) {

        // A null context or event is dropped silently.
        if (context != null && dspJournalEventInfo != null) {

            Intent intent = new Intent(context, DSPJournalService.class);
            intent.setAction(DSPJournalService.ACTION_CAPTURE_DATA);
            // putExtra here needs DSPJournalInfo to be Parcelable or Serializable, because the
            // info has to travel inside the Intent.
            intent.putExtra(DSPJournalService.EXTRA_DSP_JOURNAL_DATA, dspJournalEventInfo);

            // startService can throw, for example when Android refuses a start from the
            // background; the error is only printed and the event is lost.
            try {
                context.startService(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 这是给SDK完成初始化的方法，也是外部可以修改appKey的接口
     *
     * @param context
     * @param appKey
     * @param channel
     * @param userAgent
     */
    public static void init(Context context, String appKey, String channel, String userAgent) {
        // An empty appKey sends nothing, but channel and userAgent may be null and are then stored
        // as null.
        if (context != null && !TextUtils.isEmpty(appKey)) {

            Intent intent = new Intent(context, DSPJournalService.class);
            intent.setAction(ACTION_INIT);
            intent.putExtra(EXTRA_APPKEY, appKey);
            intent.putExtra(EXTRA_CHANNEL, channel);
            intent.putExtra(EXTRA_USER_AGENT, userAgent);

            try {
                context.startService(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }


    /**
     * 更新channel和userAgent
     *
     * @param context
     * @param channel
     * @param userAgent
     */
    public static void updateConfig(Context context, String channel, String userAgent) {
        // Unlike init there is no check here, so a null channel or userAgent overwrites the stored
        // value with null.
        if (context != null) {

            Intent intent = new Intent(context, DSPJournalService.class);
            intent.setAction(ACTION_UPDATE_CONFIG);
            intent.putExtra(EXTRA_CHANNEL, channel);
            intent.putExtra(EXTRA_USER_AGENT, userAgent);

            try {
                context.startService(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }


    public static void updateUserId(Context context, long userId) {

        if (context != null) {
            Intent intent = new Intent(context, DSPJournalService.class);
            intent.setAction(ACTION_UPDATE_USERID);
            intent.putExtra(EXTRA_USERID, userId);

            try {
                context.startService(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }


    /**
     * This action is reported to the base class, and it matches what captureJournalData sets, so
     * capture Intents stay apart from the three config actions.
     */
    @Override
    protected String onCreateJournalCaptureAction() {
        return ACTION_CAPTURE_DATA;
    }

    @Override
    protected String onCreateJournalCaptureDataExtraKey() {
        return EXTRA_DSP_JOURNAL_DATA;
    }

    @Override
    protected BaseJournalCaptureHandler onCreateJournalCaptureHandler(TaskCounter taskCounter) {
        //数据的流动为 capture 收集数据 -> store 保存 -> upload 发送
        mDSPJournalUploadHandler = new DSPJournalUploadHandler(getApplicationContext(), taskCounter, DSPUploadPolicy.DEFAULT, null);
        // The upload handler takes the appKey and userAgent held at this moment. A later init or
        // updateConfig passes the new values on in onHandleOtherIntent. Upload is the last stage,
        // so it gets null where the others get their next stage.
        mDSPJournalUploadHandler.setAppKey(mAppKey).setUserAgent(mUserAgent);

        // The store stage uses the COUNT_UPPER_LIMIT_10000 policy and passes on to the upload
        // handler built above.
        mDSPJournalStoreHandler = new DSPJournalStoreHandler(getApplicationContext(), taskCounter, DSPStorePolicy.COUNT_UPPER_LIMIT_10000, mDSPJournalUploadHandler);

        // The capture handler is the head of the chain and the only stage returned, so the later
        // stages are reached only through it.
        mDSPJournalCaptureHandler = new DSPJournalCaptureHandler(taskCounter, mDSPJournalStoreHandler);

        return mDSPJournalCaptureHandler;
    }

    @Override
    protected void onCreated() {
        DSPLog.i(TAG, "onCreated:::" + mAppKey + ":" + mChannel + ":" + mUserId + ":" + mChannel);
    }

    @Override
    public void onDestroy() {
        // Store work is ended before super.onDestroy runs; this needs mDSPJournalStoreHandler to
        // have been built by onCreateJournalCaptureHandler first.
        mDSPJournalStoreHandler.endWork();
        super.onDestroy();
    }

    @Override
    protected void onHandleOtherIntent(Intent intent, int startId) {

        // Any other action matches none of the branches and changes no field, but still falls
        // through to the upload-handler update and the log below.
        final String action = intent.getAction();

        if (ACTION_INIT.equals(action)) {

            // Init replaces all three values together, so an init without a channel clears a
            // channel set earlier.
            mAppKey = intent.getStringExtra(EXTRA_APPKEY);
            mChannel = intent.getStringExtra(EXTRA_CHANNEL);
            mUserAgent = intent.getStringExtra(EXTRA_USER_AGENT);

        } else if (ACTION_UPDATE_CONFIG.equals(action)) {

            mChannel = intent.getStringExtra(EXTRA_CHANNEL);
            mUserAgent = intent.getStringExtra(EXTRA_USER_AGENT);
        } else if (ACTION_UPDATE_USERID.equals(action)) {


            // Only this branch touches mUserId, and the user id is never passed to the upload
            // handler.
            mUserId = intent.getLongExtra(EXTRA_USERID, 0L);
        }
        // The handler is null until onCreateJournalCaptureHandler runs, and the chain then reads
        // the static values when it is built. Channel is not passed on here, only appKey and
        // userAgent.
        if (mDSPJournalUploadHandler != null) {
            mDSPJournalUploadHandler.setAppKey(mAppKey).setUserAgent(mUserAgent);
        }

        DSPLog.i(TAG, "onHandlerIntent:::" + mAppKey + ":" + mChannel + ":" + mUserId + ":" + mChannel);

    }


}
