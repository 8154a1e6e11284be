/*
 * requestLogConfig sends the current common data as JSON to BIJournalAPI and, on success, stores
 * the answer's text under the log config key. getLogConfig reads it back through the context in
 * BIContext. A failed request is only logged and leaves the stored config as it was.
 */
package com.quavivik.journalbi.journal.util;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.journalbi.journal.constant.BIConstant;
import com.quavivik.journalbi.journal.model.BILogConfigResponseData;
import com.quavivik.journalbi.journal.upload.BIJournalAPI;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.util.Map;

/**
 * Fetches the log config from the collector with this device's common data, and keeps the answer
 * in preferences for BIApi.getLogConfig.
 */
public class BILogConfigUtils {

    public static void requestLogConfig(final Context context) {
        // The common data is read when the request is built, not when it is answered.
        String json = GsonUtils.optToJsonString(BIAPIContentUtils.getCommonContent(context));
        BIJournalAPI.requestLogConfig(context, json, new RestVolleyCallback<BILogConfigResponseData>() {
            @Override
            public void onSuccess(int statusCode, BILogConfigResponseData result, Map<String, String> headers,
                                  boolean isFromCache, long timeStamp, String rawData) {
                BILog.i("log config: " + rawData);
                // The stored text is result.toString(), not rawData, so its format depends on
                // BILogConfigResponseData.
                PreferenceHelper.instance(context).putString(BIConstant.BI_PREFERENCE_KEY_LOG_CONFIG, result.toString());
            }

            @Override
            public void onFail(int statusCode, BILogConfigResponseData result, Map<String, String> headers,
                               boolean isFromCache, long timeStamp, String rawData) {
                // Nothing is stored or retried here.
                BILog.e("log config fail, code: " + statusCode + ", message: " + rawData);
            }
        });
    }

    /**
     * The last config the collector sent, as JSON; null before the first one arrived.
     */
    public static String getLogConfig() {
        Context context = BIContext.getInstance().getContext();
        // This is also null when BIContext has no context yet.
        return context != null ? PreferenceHelper.instance(context).getString(BIConstant.BI_PREFERENCE_KEY_LOG_CONFIG, null) : null;
    }
}
