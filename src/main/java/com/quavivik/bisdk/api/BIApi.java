/*
 * Contract an analytics backend fulfils for BISDK. It covers lifecycle, page, event, error and
 * file-upload hooks, common-data lookup, user and login-type binding, and version and log-config
 * queries.
 */
package com.quavivik.bisdk.api;

import android.content.Context;

import com.quavivik.bisdk.api.callback.UploadFileCallback;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIResponseData;

import java.io.File;

public interface BIApi {

    void init(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onPause(Context context, BIData biData);

    void onResume(String pageName);

    void onPageStart(String pageName);

    void onPageStart(String pageName, String sceneName);

    void onPageEnd(String pageName, BIData biData);

    void onEvent(Context context, BIData biData);

    void onError(Context context, BIData biData);

    void onUploadFile(Context context, BIData biData);

    /**
     * The upload outcome is delivered to callback rather than returned.
     */
    void uploadCommonFile(Context context, String mAppSecret, File mFile, UploadFileCallback<BIResponseData> callback);

    BICommonData getCommonData(Context context);

    void bindUserID(String userID);

    void bindLoginType(String loginType);

    String getBISDKVersion();

    String getLogConfig();

}
