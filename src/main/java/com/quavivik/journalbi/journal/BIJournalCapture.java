/*
 * Singleton front end for recording analytics journal events. Each event method turns an optional
 * BIData into a BIJournalData, or starts from an empty one, stamps a BIAction and sometimes an
 * activity name, and passes it to the base class's captureData. The onCaptureEvent override
 * forwards records to BIJournalService, which sends them to the service in an Intent. A null
 * context is replaced with the one saved by BIJournalService.init, so init has to run first for
 * events logged without a context to reach the service. Resume and pause events also update
 * BISessionIDHelper before the record is sent.
 */
package com.quavivik.journalbi.journal;

import android.content.Context;

import com.quavivik.basejournal.capture.BaseJournalCapture;
import com.quavivik.bisdk.api.model.BIAction;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.journalbi.journal.helper.BISessionIDHelper;
import com.quavivik.journalbi.journal.util.BIContext;
import com.quavivik.journalbi.journal.util.BICovertDataUtils;

public class BIJournalCapture extends BaseJournalCapture<BIJournalData, String>
{
    /**
     * volatile lets other threads see the fully built instance under double-checked locking.
     */
    private static volatile BIJournalCapture sInstance;

    private BIJournalCapture()
    {

    }

    /**
     * The lock is taken only while no instance exists, and the second check stops two threads that
     * both saw null from creating two instances.
     */
    public static BIJournalCapture getInstance()
    {
        if (sInstance == null)
        {
            synchronized (BIJournalCapture.class)
            {
                if (sInstance == null)
                {
                    sInstance = new BIJournalCapture();
                }
            }
        }

        return sInstance;
    }


    /**
     * The service entry point silently drops a null login type or a missing context.
     */
    public void bindLoginType(String loginType)
    {
        BIJournalService.bindLoginType(BIContext.getInstance().getContext(), loginType);
    }

    public void bindUserID(String userID)
    {
        BIJournalService.bindUserID(BIContext.getInstance().getContext(), userID);
    }

    @Override
    protected void onCaptureEvent(Context context, BIJournalData biJournalData, String... strings)
    {
        // captureJournalData ignores a null context, so the saved application context is used
        // instead.
        context = context == null ? BIContext.getInstance().getContext() : context;
        BIJournalService.captureJournalData(context, biJournalData);
    }

    /**
     * onError, onErrorCode, onEvent and onUploadFile differ only in the action they stamp.
     */
    public void onError(Context ctx, BIData data)
    {
        BIJournalData journalData = BICovertDataUtils.convert(data);
        journalData.setBIAction(BIAction.ON_ERROR);
        captureData(ctx, journalData);
    }

    public void onErrorCode(Context ctx, BIData data)
    {
        BIJournalData journalData = BICovertDataUtils.convert(data);
        journalData.setBIAction(BIAction.ON_ERROR_CODE);
        captureData(ctx, journalData);
    }

    public void onEvent(Context ctx, BIData data)
    {
        BIJournalData journalData = BICovertDataUtils.convert(data);
        journalData.setBIAction(BIAction.ON_EVENT);
        captureData(ctx, journalData);
    }

    /**
     * Null data is allowed and yields a record that holds only the action and activity name. The
     * null context is resolved in onCaptureEvent.
     */
    public void onPageEnd(String activityName, BIData data)
    {
        BIJournalData journalData = data != null ? BICovertDataUtils.convert(data) : new BIJournalData();
        journalData.setBIAction(BIAction.ON_PAGE_END);
        journalData.setActivityName(activityName);
        captureData(null, journalData);
    }

    public void onPageStart(String activityName, BIData data)
    {
        BIJournalData journalData = data != null ? BICovertDataUtils.convert(data) : new BIJournalData();
        journalData.setBIAction(BIAction.ON_PAGE_START);
        journalData.setActivityName(activityName);
        captureData(null, journalData);
    }

    public void onPause(Context ctx)
    {
        onPause(ctx, null);
    }


    public void onPause(Context ctx, BIData data)
    {
        // The context is resolved before the session helper is told, so both the helper and the
        // record get the same one.
        ctx = ctx == null ? BIContext.getInstance().getContext() : ctx;
        BISessionIDHelper.getInstance().onPause(ctx);

        BIJournalData journalData = data != null ? BICovertDataUtils.convert(data) : new BIJournalData();
        journalData.setBIAction(BIAction.ON_PAUSE);
        // The activity name is the context's class name, so with the fallback application context
        // it is the application class name, not a screen name.
        journalData.setActivityName(ctx != null ? ctx.getClass().getName() : "");
        captureData(ctx, journalData);
    }

    public void onResume(Context ctx)
    {
        onResume(ctx, null);
    }

    public void onResume(Context ctx, BIData data)
    {
        ctx = ctx == null ? BIContext.getInstance().getContext() : ctx;

        BISessionIDHelper.getInstance().onResume(ctx);
        BIJournalData journalData = data != null ? BICovertDataUtils.convert(data) : new BIJournalData();

        journalData.setBIAction(BIAction.ON_RESUME);
        journalData.setActivityName(ctx != null ? ctx.getClass().getName() : "");
        captureData(ctx, journalData);
    }

    public void onResume(String activityName)
    {
        // The fallback context is used, but the resume keeps the given activity name.
        BIData data = new BIData.ActivityBuilder(activityName).build();
        Context ctx = BIContext.getInstance().getContext();
        BISessionIDHelper.getInstance().onResume(ctx);
        // The name is set again after conversion, so the record carries it whatever the converter
        // copies from the built data.
        BIJournalData journalData = BICovertDataUtils.convert(data);
        journalData.setBIAction(BIAction.ON_RESUME);
        journalData.setActivityName(activityName);
        captureData(ctx, journalData);
    }

    /**
     * The start-up record carries only its action.
     */
    public void onStartUp()
    {
        BIJournalData journalData = new BIJournalData();
        journalData.setBIAction(BIAction.ON_START_UP);
        captureData(null, journalData);
    }

    public void onUploadFile(Context ctx, BIData data)
    {
        BIJournalData journalData = BICovertDataUtils.convert(data);
        journalData.setBIAction(BIAction.ON_UPLOAD_FILE);
        captureData(ctx, journalData);
    }
}
