/*
 * DSPJournalCapture is a single shared instance that turns named user actions into journal events.
 * The public on*Event helpers each pass a fixed action string to onEvent, which hands it on with
 * the application context. onCaptureEvent then checks the action, stamps it and the current SDK
 * user id onto the DSPJournalInfo, and forwards the info to DSPJournalService.
 */
package com.quavivik.dsp.journal;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.basejournal.capture.BaseJournalCapture;
import com.quavivik.dsp.DSPSDK;
import com.quavivik.dsp.journal.models.DSPJournalInfo;

import junit.framework.Assert;

public final class DSPJournalCapture extends BaseJournalCapture<DSPJournalInfo, String> {

    /**
     * The instance is created eagerly when the class loads, and the private constructor blocks any
     * other instances.
     */
    private static DSPJournalCapture instance = new DSPJournalCapture();

    private DSPJournalCapture() {
    }

    public static DSPJournalCapture instance() {
        return instance;
    }

    @Override
    protected void onCaptureEvent(Context context, DSPJournalInfo dspJournalInfo, String... strings) {

        // The junit Assert throws an AssertionFailedError when there are no trailing strings,
        // because strings[0] below needs at least one.
        Assert.assertTrue(strings != null && strings.length > 0);

        String action = strings[0];

        // A null or empty action is rejected before it can be written into the info.
        if (TextUtils.isEmpty(action)) {
            throw new IllegalArgumentException("eId should not be null or empty");
        }

        // The action and user id are set on every capture, so the info carries the caller's latest
        // action and DSPSDK.getUserId() at that moment, not values saved earlier.
        if (dspJournalInfo != null && !TextUtils.isEmpty(action)) {
            //这个需要动态从action中获取
            dspJournalInfo.setEID(action);
            //需要动态修改UserID
            dspJournalInfo.setHJId(DSPSDK.getUserId());
        }

        //启动 DSPJournalService
        DSPJournalService.captureJournalData(context, dspJournalInfo);
    }


    public void onEvent(Context context, DSPJournalInfo dspJournalInfo, String action) {
        // Uses the application context rather than the caller's context, and passes the action as
        // the last argument.
        this.captureData(context.getApplicationContext(), dspJournalInfo, action);
    }

    public void onClickEvent(Context context, DSPJournalInfo dspJournalInfo) {
        this.onEvent(context, dspJournalInfo, "click");
    }

    public void onCloseEvent(Context context, DSPJournalInfo dspJournalInfo) {
        this.onEvent(context, dspJournalInfo, "close");
    }

    public void onReplayEvent(Context context, DSPJournalInfo dspJournalInfo) {
        this.onEvent(context, dspJournalInfo, "replay");
    }

    public void onShowEvent(Context context, DSPJournalInfo dspJournalInfo) {
        this.onEvent(context, dspJournalInfo, "show");
    }

    public void onReqEvent(Context context, DSPJournalInfo dspJournalInfo) {
        this.onEvent(context, dspJournalInfo, "req");
    }

    public void onSkipEvent(Context context, DSPJournalInfo dspJournalInfo) {
        this.onEvent(context, dspJournalInfo, "skip");
    }
}
