/*
 * Builds the SDK's ad-server requests, sends them, and relays the results to the caller's
 * callbacks. Every POST goes to the host that getHost picks for the current environment. The
 * splash and template requests each tag themselves with a fresh request id saved to preferences,
 * and the splash request also records request and response events through DSPJournalCapture.
 * Successful template and default-ad responses are serialised back to JSON and stored locally
 * through DSPUtils, together with a timestamp in preferences. The wrapper callbacks check the
 * caller's callback for null before forwarding to it.
 */
package com.quavivik.dsp.api;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.dsp.DSPCommonData;
import com.quavivik.dsp.DSPSDK;
import com.quavivik.dsp.api.entity.DSPCreativeContentEntity;
import com.quavivik.dsp.api.entity.DSPCreativeContentParamEntity;
import com.quavivik.dsp.api.entity.DSPDefaultEntity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.api.entity.DSPSplashDownloadEntity;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.utils.DSPUtils;
import com.quavivik.dsp.utils.PreferencesUtil;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.image.ImageLoaderCompat;
import com.quavivik.restvolley.image.RestVolleyImageLoader;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.util.List;
import java.util.Map;

public class DSPAPI {
    /**
     * Base hosts for each environment. getHost chooses one, and each API path below is appended to
     * it through url().
     */
    public static final String ALPHA_HOST = "http://qa.dsp-api.example/";
    public static final String BETA_HOST = "http://beta.dsp-api.example";
    public static final String RELEASE_HOST = "https://dsp-api.example/";

    public static final String DSP_TEMPLATE_API = "/v2/appTemplate";
    public static final String DSP_SPLASH_API = "/v2/fullScreenCreativeList/";
    public static final String DSP_CREATIVE_CONTENT_API = "/v2/creativeContent";
    public static final String DSP_DEFAULT_AD_API = "/v2/defaultCreativeList/";

    /**
     * Sends the parameter entity as a JSON body and passes the caller's callback straight to the
     * request. No storing or journaling happens for this call.
     */
    public static void getCreativeContent(Context context, final DSPCreativeContentParamEntity entity, RestVolleyCallback<DSPCreativeContentEntity> customCallback) {
        new PostRequest(context)
                .url(getHost(),DSP_CREATIVE_CONTENT_API)
                .addHeader("Content-Type", "application/json")
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Accept-Encoding", "gzip")
                .setBody(GsonUtils.optToJsonString(entity))
                .execute(DSPCreativeContentEntity.class, customCallback);
    }

    public static void getDSPSplashData(final Context context, final String dspID, final RestVolleyCallback<DSPSplashDownloadEntity> customCallback) {
        // A new id for each call. Both journal events below carry it, and it is saved under the
        // fixed key "request", so each splash call overwrites the id saved by the previous one.
        final String requestId = DSPUtils.generateRequestId();
        PreferencesUtil.putString("request", requestId);
        // The request event is written before the network call starts. dspID is converted to a
        // long through NumberUtils.
        DSPJournalCapture.instance().onReqEvent(context, new DSPJournalInfo.Builder(context, NumberUtils.toLong(dspID), requestId, true, -1)
                .putExtJsonData("type", "request")
                .build());
        new PostRequest(context)
                .url(getHost(),DSP_SPLASH_API)
                .addHeader("Content-Type", "application/json")
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Accept-Encoding", "gzip")
                .addParams("b2", dspID)
                .addParams("b3", requestId)
                .addParams("be", DSPCommonData.getResolution().toString())
                .addParams("bf",DSPSDK.getAppKey())
                .execute(DSPSplashDownloadEntity.class, new RestVolleyCallback<DSPSplashDownloadEntity>() {

                    @Override
                    public void onSuccess(int httpStatusCode, final DSPSplashDownloadEntity applicationEntity, Map<String, String> responseHeaders, boolean isNoNet, long resultCacheSource, String rawContent) {
                        DSPSplashDownloadEntity.DataBean dataBean = applicationEntity.getData();
                        if (dataBean != null) {
                            // A null list skips preloading, but the caller still gets onSuccess
                            // because data is present.
                            List<DSPSplashDownloadEntity.DataBean.cListBean> cList = dataBean.getCList();
                            if (cList != null) {
                                // Preload splash images into the disk cache
                                for (final DSPSplashDownloadEntity.DataBean.cListBean cListBean : cList) {
                                    final String url = cListBean.getUrl();
                                    // Each URL gets its own load and listener. A failed load is
                                    // only logged and changes neither the caller's callback nor
                                    // the journal event.
                                    RestVolleyImageLoader.instance(context).loadImage(url, new ImageLoaderCompat.ImageListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            LogUtils.i("sdk:DSP", "ERROR::" + volleyError.toString());
                                        }

                                        @Override
                                        public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
                                            // Only a response that carries a bitmap logs its disk
                                            // cache path; any other response is ignored here.
                                            if (response.getBitmap() != null) {
                                                String cachePath = RestVolleyImageLoader.instance(context).getDiskCachePath(cListBean.getUrl());
                                                LogUtils.i("sdk:DSP", response.getRequestUri() + ":=>" + cachePath);
                                            }
                                        }
                                    });
                                    Log.d("dspdebug", "Cache Url " + cListBean.getUrl());
                                }
                            }

                            // Called without waiting for the image listeners, and only when data
                            // is present. A response without data gets onFail instead.
                            if (customCallback != null) {
                                customCallback.onSuccess(httpStatusCode, applicationEntity, responseHeaders, isNoNet, resultCacheSource, rawContent);
                            }
                        } else if (customCallback != null) {
                            customCallback.onFail(httpStatusCode, applicationEntity, responseHeaders, isNoNet, resultCacheSource, rawContent);
                        }
                        // Written after the caller's callback has returned, in both the data and
                        // no-data cases, with the HTTP status converted to text.
                        DSPJournalCapture.instance().onReqEvent(context, new DSPJournalInfo.Builder(context, NumberUtils.toLong(dspID), requestId, true, -1)
                                .putExtJsonData("type", "response")
                                .putExtJsonData("status", NumberUtils.toString(httpStatusCode))
                                .build());
                    }

                    @Override
                    public void onFail(int httpStatusCode, DSPSplashDownloadEntity applicationEntity, Map<String, String> responseHeaders, boolean isNoNet, long resultCacheSource, String rawContent) {
                        // Here the caller hears of the failure before the journal event is
                        // written, the reverse of the order in onSuccess.
                        if(customCallback != null) {
                            customCallback.onFail(httpStatusCode, applicationEntity, responseHeaders, isNoNet, resultCacheSource, rawContent);
                        }
                        String status = "timeout";
                        // When getException() is a TimeoutError, the status is "timeout". Otherwise it is the
                        // HTTP status code as text.
                        if (getException() instanceof TimeoutError) {
                            status = "timeout";
                        } else {
                            status = NumberUtils.toString(httpStatusCode);
                        }
                        // Uses the same dspID and request id as the request event, so the two
                        // events for one call share those values.
                        DSPJournalCapture.instance().onReqEvent(context, new DSPJournalInfo.Builder(context, NumberUtils.toLong(dspID), requestId, true, -1)
                                .putExtJsonData("type", "response")
                                .putExtJsonData("status", status)
                                .build());
                    }
                });
    }

    public static void getDefaultADData(final Context context, final String sId, final RestVolleyCallback<DSPDefaultEntity> customCallback) {
        long lastUpdateTime = 0L;
        try {
            // Reads the last download time for this sId, which the success handler below stores as
            // milliseconds in text form. An empty value counts as 0.
            String update = PreferencesUtil.getString("update" + sId, "");
            lastUpdateTime = !TextUtils.isEmpty(update) ? Long.parseLong(update) : 0L;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A stored value that is not a number ends the call here, with no request and no
            // callback.
            return;
        }
        long weekOffset = DSPUtils.getCurrentWeekOffset(lastUpdateTime);
        boolean shouldCheckUpdate = false;
        // A request is sent only when the offset is above 1. Otherwise the method returns without
        // sending anything and without calling the caller's callback.
        if (weekOffset > 1) {
            shouldCheckUpdate = true;
        }
        if (shouldCheckUpdate) {
            new PostRequest(context)
                    .url(getHost(),DSP_DEFAULT_AD_API)
                    .addHeader("Content-Encoding", "gzip")
                    .addHeader("Accept-Encoding", "gzip")
                    .addParams("platform", DSPCommonData.getPlatform())
                    .addParams("resolution", DSPCommonData.getResolution().toString())
                    .addParams("sId", sId)
                    .execute(DSPDefaultEntity.class, new RestVolleyCallback<DSPDefaultEntity>() {
                        @Override
                        public void onFail(int httpStatusCode, DSPDefaultEntity applicationEntity, Map<String, String> responseHeaders, boolean isNoNet, long resultCacheSource, String rawContent) {
                            Log.d("dspdebug", "onFail: default");
                            if(customCallback != null) {
                                customCallback.onFail(httpStatusCode, applicationEntity, responseHeaders, isNoNet, resultCacheSource, rawContent);
                            }
                        }

                        @Override
                        public void onSuccess(int httpStatusCode, DSPDefaultEntity applicationEntity, Map<String, String> responseHeaders, boolean isNoNet, long resultCacheSource, String rawContent) {
                            // If anything in this block throws, the caller hears onFail instead
                            // of onSuccess.
                            try {
                                DSPDefaultEntity.DataBean data = applicationEntity.getData();
                                if (data != null) {
                                    // A fresh request id is set on the data before it is
                                    // serialised, so the stored JSON includes it.
                                    data.setRequestID(DSPUtils.generateRequestId());
                                    String body = GsonUtils.toJsonString(applicationEntity);
                                    // Uses the sId from the response rather than the sId argument,
                                    // and so does the update key below. The next call reads the
                                    // key built from its own argument.
                                    DSPUtils.setLocalDSPData(String.valueOf(data.getSId()), "default_template", body);
                                    Log.d("dspdebug", "onSuccess: Default ad downloaded" + body);
                                    String key = "update" + data.getSId();
                                    // If anything above throws, this time is not written, and the
                                    // next call with that sId measures the offset from the old
                                    // time.
                                    PreferencesUtil.putString(key, "" + System.currentTimeMillis());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if(customCallback != null) {
                                    customCallback.onFail(httpStatusCode, applicationEntity, responseHeaders, isNoNet, resultCacheSource, rawContent);
                                }
                                return;
                            }
                            // Also reached when data is null, in which case the caller gets
                            // onSuccess although nothing was stored.
                            if(customCallback != null) {
                                customCallback.onSuccess(httpStatusCode, applicationEntity, responseHeaders, isNoNet, resultCacheSource, rawContent);
                            }
                        }
                    });
        }
    }

    private static String getHost() {
        // Any environment not matched below leaves the release host in place.
        String host = RELEASE_HOST;
        switch (DSPSDK.getEnvironment()) {
            case ENV_ALPHA:
                host = ALPHA_HOST;
                break;
            case ENV_BETA:
                host = BETA_HOST;
                break;
            case ENV_RELEASE:
            default:
                host = RELEASE_HOST;
                break;
        }
        return host;
    }

    /**
     * Fetches the given full URL with GET instead of going through getHost, and hands the result
     * straight to the caller's callback.
     */
    public static void getTemplateCodeByUrl(Context context, String url, RestVolleyCallback<String> customCallback) {
        new GetRequest(context)
                .url(url)
                .execute(customCallback);
    }

    public static void getTemplateData(Context context, final String dspID, String templateId, final RestVolleyCallback<DSPEntity> customCallback) {
        final String requestId = DSPUtils.generateRequestId();
        // Unlike the splash id, this id is saved under a key that includes dspID, so ids for
        // different dspIDs do not overwrite each other.
        PreferencesUtil.putString("request" + dspID, requestId);

        PostRequest request = new PostRequest(context);

        request.url(getHost(),DSP_TEMPLATE_API)
                .addHeader("Content-Type", "application/json")
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Accept-Encoding", "gzip");

        // Most device values come from DSPCommonData's caches. The exceptions are bi, whose
        // network type is read fresh, and bj, which is read from DeviceUtils directly.
        request.addParams("b1", DSPCommonData.getDeviceId(context));
        request.addParams("b2", dspID);
        request.addParams("b3", requestId);
        // Sends 0 if setUserId has not been called.
        request.addParams("b4", DSPSDK.getUserId());
        request.addParams("be", DSPCommonData.getResolution().toString());
        request.addParams("bf", DSPSDK.getAppKey());
        request.addParams("bg", DSPCommonData.getBrand());
        request.addParams("bh", DSPCommonData.getModel());
        request.addParams("bi", DSPCommonData.getNetWork(context).getName());
        request.addParams("bj", DeviceUtils.getMCCMNC(context));
        request.addParams("bl", DSPCommonData.getWifiMac(context));
        request.addParams("bm", DSPCommonData.getIMEI(context));
        request.addParams("bn", DSPCommonData.getAppVersion(context));
        Location location = DSPCommonData.getLocation(context);
        // Without a location, bo and bp are left out of the request. When a location is present,
        // bo carries the longitude and bp the latitude.
        if (location != null) {
            request.addParams("bo", location.getLongitude());
            request.addParams("bp", location.getLatitude());
        }
        request.addParams("bq", DSPSDK.getChannel());
        request.addParams("br", Build.VERSION.RELEASE);
        request.addParams("bs", DSPCommonData.getPlatform());
        request.addParams("bt", DSPUtils.getTimeStampInMills());
        request.addParams("bw", templateId);

        request.execute(DSPEntity.class, new RestVolleyCallback<DSPEntity>() {

            @Override
            public void onSuccess(int httpStatusCode, DSPEntity applicationEntity, Map<String, String> responseHeaders,
                                  boolean isNoNet, long resultCacheSource, String rawContent) {
                // Only a response with data is written to local storage and stamped with the
                // current time under "time" plus dspID. The caller's onSuccess runs in both cases.
                if (applicationEntity != null && applicationEntity.getData() != null) {
                    String body = GsonUtils.toJsonString(applicationEntity);
                    DSPUtils.setLocalDSPData(dspID, "template", body);
                    final String key = "time" + dspID;
                    PreferencesUtil.putString(key, String.valueOf(System.currentTimeMillis()));
                }
                if (customCallback != null) {
                    customCallback.onSuccess(httpStatusCode, applicationEntity, responseHeaders, isNoNet, resultCacheSource, rawContent);
                }
            }

            @Override
            public void onFail(int httpStatusCode, DSPEntity applicationEntity, Map<String, String> responseHeaders,
                               boolean isNoNet, long resultCacheSource, String rawContent) {
                // Failures are passed on unchanged and leave any stored template and its timestamp
                // untouched.
                if (customCallback != null) {
                    customCallback.onFail(httpStatusCode, applicationEntity, responseHeaders, isNoNet, resultCacheSource,
                            rawContent);
                }
            }
        });
    }
}
