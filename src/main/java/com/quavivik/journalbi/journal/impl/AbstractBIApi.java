/*
 * Implements the BIApi contract by forwarding every call to the journal layer. Lifecycle, page,
 * event, error and upload-log callbacks go to the shared BIJournalCapture singleton. Configuration
 * and common data come from static utility classes, and file uploads go to BIUploadFileUtils. The
 * constructor first runs init, which starts BIJournalService, and only then injects the IDoraemon
 * instance, so both are in place before any other method of a new instance is called. The class
 * keeps no fields of its own, so all state lives in the classes it delegates to.
 */
package com.quavivik.journalbi.journal.impl;

import android.app.Application;
import android.content.Context;

import com.quavivik.bisdk.api.BIApi;
import com.quavivik.bisdk.api.callback.UploadFileCallback;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIResponseData;
import com.quavivik.doraemon.interf.IDoraemon;
import com.quavivik.journalbi.journal.BIJournalCapture;
import com.quavivik.journalbi.journal.BIJournalService;
import com.quavivik.journalbi.journal.util.BIAPIContentUtils;
import com.quavivik.journalbi.journal.util.BIDoraemonUtils;
import com.quavivik.journalbi.journal.util.BILogConfigUtils;
import com.quavivik.journalbi.journal.util.BIUploadFileUtils;

import java.io.File;

/**
 * 日志 API
 */
@SuppressWarnings("unused")
public abstract class AbstractBIApi implements BIApi {

    /**
     * init is overridable and runs from this constructor, so a subclass that overrides it must not
     * rely on its own fields, because they are not yet assigned when this call happens.
     */
    public AbstractBIApi(Application application, IDoraemon doraemon) {

        this.init(application);
        BIDoraemonUtils.injectDoraemon(application, doraemon);
    }

    @Override
    public void bindLoginType(String loginType) {

        BIJournalCapture.getInstance().bindLoginType(loginType);
    }

    @Override
    public void bindUserID(String userID) {

        BIJournalCapture.getInstance().bindUserID(userID);
    }


    /**
     * The version is a literal here and does not come from build settings.
     */
    @Override
    public String getBISDKVersion() {

        // 注意 BISDK 版本 !!!!!!
        return "4.0.7";
    }

    @Override
    public BICommonData getCommonData(Context context) {

        return BIAPIContentUtils.getCommonContent(context);
    }

    @Override
    public String getLogConfig() {

        return BILogConfigUtils.getLogConfig();
    }

    @Override
    public void init(Context context) {

        BIJournalService.init(context);
    }


    @Override
    public void onError(Context context, BIData errorData) {

        BIJournalCapture.getInstance().onError(context, errorData);
    }


    @Override
    public void onEvent(Context context, BIData eventData) {

        BIJournalCapture.getInstance().onEvent(context, eventData);
    }


    @Override
    public void onPageEnd(String pageID, BIData eventData) {

        BIJournalCapture.getInstance().onPageEnd(pageID, eventData);
    }


    @Override
    public void onPageStart(String pageID) {

        // Null page data means no referrer is attached to this page start.
        BIJournalCapture.getInstance().onPageStart(pageID, null);
    }

    @Override
    public void onPageStart(String referrer, String pageID) {
        // The referrer is wrapped in page-type BIData through PageBuilder. Note that the capture
        // call takes the page ID first, which is the reverse of this method's parameter order.
        BIData biData = new BIData.PageBuilder(referrer).build();
        BIJournalCapture.getInstance().onPageStart(pageID, biData);
    }

    @Override
    public void onPause(Context context) {

        // Routes through the two-argument overload with null activity data, so a subclass that
        // overrides that overload also changes this one.
        onPause(context, null);
    }


    @Override
    public void onPause(Context context, BIData activityData) {

        BIJournalCapture.getInstance().onPause(context, activityData);
    }


    @Override
    public void onResume(Context context) {

        // Unlike onPause(Context), this calls the capture side directly with null data rather than
        // going through its overload.
        BIJournalCapture.getInstance().onResume(context, null);
    }

    /**
     * No context is passed here. The capture side uses its fallback context and keeps the given
     * activity name.
     */
    @Override
    public void onResume(String activityName) {
        BIJournalCapture.getInstance().onResume(activityName);
    }


    @Override
    public void onUploadFile(Context context, BIData uploadData) {

        BIJournalCapture.getInstance().onUploadFile(context, uploadData);
    }


    @Override
    public void uploadCommonFile(Context context, String filePath, File file, UploadFileCallback<BIResponseData> callback) {

        // Upload work and callback delivery are left entirely to BIUploadFileUtils.
        BIUploadFileUtils.uploadCommonFile(context, filePath, file, callback);
    }

}
