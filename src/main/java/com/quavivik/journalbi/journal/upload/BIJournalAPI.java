/*
 * Builds and sends the SDK's log upload requests through the project's Volley-based upload client.
 * Each static method picks a host for the current runtime environment, builds a path, attaches a
 * fresh retry policy and executes the request asynchronously, so results arrive only through the
 * caller's callback. Single and batch log uploads encrypt the JSON body with a key derived from
 * the same millisecond timestamp that goes into the URL's t parameter. Crash-file, common-file and
 * log-config requests send their data unencrypted and without that parameter. Every method answers
 * an empty JSON payload with an immediate onFail instead of a request.
 */
package com.quavivik.journalbi.journal.upload;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.quavivik.basejournal.BaseJournalAPI;
import com.quavivik.bisdk.api.BISDK;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.bisdk.api.model.BIResponseData;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.journalbi.journal.model.BILogConfigResponseData;
import com.quavivik.journalbi.journal.util.BILog;
import com.quavivik.journalbi.journal.util.BISecurityUtils;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.upload.RestVolleyUpload;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.io.File;

/**
 * 日志上报接口
 *
 */

public class BIJournalAPI extends BaseJournalAPI {
    /**
     * Multipart field names: CONTENT carries the JSON in both file uploads, TYPE and FILE are used
     * by uploadCommonFile, and PARAM_FILE_CRASH_INFO is the part name for the crash file in
     * uploadFile.
     */
    public final static String CONTENT = "content";
    public final static String TYPE = "type";
    public final static String FILE = "file";
    public static final String PARAM_FILE_CRASH_INFO = "crashinfo";
    /**
     * Placed between host and path only by getUrl(String, String), so only the timestamped single
     * and batch endpoints sit under it; uploadFile, uploadCommonFile and requestLogConfig pass
     * host and path separately to url().
     */
    public static final String VERSION_V2 = "v2/";
    private static final String PATH_POST_CLIENT_DATA = "postClientData";
    private static final String PATH_POST_EVENT = "postEvent";
    private static final String PATH_POST_ERROR_LOG = "postErrorLog";
    private static final String PATH_POST_ACTIVITY_LOG = "postActivityLog";
    private static final String PATH_UPLOAD_LOG = "uploadLog";
    private static final String PATH_UPLOAD_CRASH_LOG = "uploadCrashLog";
    private static final String PATH_GET_LOG_CONFIG = "getLogConfig";
    private static final String PATH_UPLOAD_COMMON_FILE = "uploadCommonFile";

    /**
     * Hosts for the older endpoints, chosen by getHost(); the NEW_ set below is reached only
     * through getNewHost(), which only uploadCommonFile calls.
     */
    private static final String ALPHA_URL = "http://test.collector.example/";
    private static final String BETA_URL = "https://collector.example/";
    private static final String RELEASE_URL = "https://collector.example/";
    private static final String NEW_ALPHA_URL = "https://upload.collector.example/";
    private static final String NEW_BETA_URL = "https://upload.collector.example/";
    private static final String NEW_RELEASE_URL = "https://upload.collector.example/";

    /**
     * Default retry settings. Each request built in this class gets its own policy instance from
     * newRetryPolicy().
     */
    private static final RetryPolicy RETRY_POLICY = new DefaultRetryPolicy(1000, 3, 1.5f);

    /**
     * Returns a new Volley DefaultRetryPolicy for each request, because the policy keeps its
     * current timeout and retry count as mutable state. With 1000 ms, 3 retries and multiplier
     * 1.5, each retry adds 1.5 times the current timeout: 1000, 2500, 6250, then 15625 ms, over at
     * most four attempts.
     */
    private static RetryPolicy newRetryPolicy() {
        return new DefaultRetryPolicy(1000, 3, 1.5f);
    }

    /**
     * Falls back to release when RunTimeManager is not yet initialised, so requests made before
     * runtime setup go to the release hosts.
     */
    private static HJEnvironment getEnvironment() {
        return RunTimeManager.instance().isRuntimeInited() ? RunTimeManager.instance().getEnvironment() : HJEnvironment.ENV_RELEASE;
    }

    /**
     * Any environment value other than alpha or beta reaches the release host through the shared
     * default branch.
     */
    private static String getHost() {
        String host;

        switch (getEnvironment()) {
            case ENV_ALPHA:
                host = ALPHA_URL;
                break;
            case ENV_BETA:
                host = BETA_URL;
                break;
            case ENV_RELEASE:
            default:
                host = RELEASE_URL;
                break;
        }

        return host;
    }

    /**
     * Same mapping as getHost() but over the NEW_ hosts.
     */
    private static String getNewHost() {
        String host;

        switch (getEnvironment()) {
            case ENV_ALPHA:
                host = NEW_ALPHA_URL;
                break;
            case ENV_BETA:
                host = NEW_BETA_URL;
                break;
            case ENV_RELEASE:
            default:
                host = NEW_RELEASE_URL;
                break;
        }

        return host;
    }

    /**
     * 根据类型获取路径
     *
     * @param type 日志类型
     * @param time 请求时间戳
     * @return 接口路径
     */
    private static String getUrl(BILogType type, String time) {
        // Starts at the event path, so a type with no case of its own posts to postEvent instead
        // of leaving the path unset; UPLOAD_FILE maps to the crash-log path.
        String path = PATH_POST_EVENT;

        // A null type throws NullPointerException here, since a switch on an enum dereferences it.
        switch (type) {
            case EVENT:
                path = PATH_POST_EVENT;
                break;
            case ACTIVITY:
                path = PATH_POST_ACTIVITY_LOG;
                break;
            case ERROR:
                path = PATH_POST_ERROR_LOG;
                break;
            case CLIENT:
                path = PATH_POST_CLIENT_DATA;
                break;
            case UPLOAD_FILE:
                path = PATH_UPLOAD_CRASH_LOG;
                break;
            default:
                break;
        }

        return getUrl(path, time);
    }

    /**
     * Time is appended as given, with no encoding. Example: path postErrorLog and time "123" give
     * the current host followed by v2/postErrorLog?t=123.
     */
    private static String getUrl(String path, String time) {
        return new StringBuilder()
                .append(getHost())
                .append(VERSION_V2)
                .append(path)
                .append("?")
                .append("t=")
                .append(time)
                .toString();
    }

    /**
     * 上报单条日志
     *
     * @param context
     * @param jsonData 使用BILogDataHelper进行转换
     * @param type 日志类型
     * @param callback 回调
     */
    static void uploadSingleData(Context context, String jsonData, BILogType type,
                                 RestVolleyCallback<BIResponseData> callback) {
        // Empty or null JSON sends nothing and reports onFail with code -1 and "data is null";
        // with a null callback that case is silent.
        if (!TextUtils.isEmpty(jsonData)) {
            // One clock reading feeds both the URL's t parameter and the encryption key, so both
            // come from the same millisecond; reading the clock twice could give them different
            // values.
            long requestTimeMillis = System.currentTimeMillis();
            String url = getUrl(type, String.valueOf(requestTimeMillis));
            String encryptKey = BISecurityUtils.API.getEncryptKey(requestTimeMillis);
            // The encrypted string, not jsonData, becomes the request body.
            String encryptContent = BISecurityUtils.API.encrypt(jsonData, encryptKey);
            BILog.i(new StringBuilder().append("url: ").append(url).append(" \nbody: ").append(jsonData).append("\nencryptContent:").append(encryptContent).toString());
            // The headers declare gzip-encoded JSON for the body.
            new RestVolleyUpload(context)
                    .setRequestEngine(getRequestEngine(context))
                    .url(url)
                    .setRetryPolicy(newRetryPolicy())
                    .addHeader("Content-Encoding", "gzip")
                    .addHeader("Content-Type", "application/json")
                    .setBody(encryptContent)
                    .execute(BIResponseData.class, callback);
        } else {
            if (null != callback) {
                callback.onFail(-1, null, null, false, 0, "data is null");
            }
        }

    }

    /**
     * 上报批量日志接口
     *
     * @param context
     * @param jsonData
     * @param callback
     */
    static void uploadBatchData(Context context, String jsonData, RestVolleyCallback<BIResponseData> callback) {
        // Same flow as uploadSingleData, but always to the uploadLog path, whatever log types the
        // batch holds.
        if (!TextUtils.isEmpty(jsonData)) {
            long requestTimeMillis = System.currentTimeMillis();
            String url = getUrl(PATH_UPLOAD_LOG, String.valueOf(requestTimeMillis));
            String encryptKey = BISecurityUtils.API.getEncryptKey(requestTimeMillis);
            String encryptContent = BISecurityUtils.API.encrypt(jsonData, encryptKey);
            BILog.i(new StringBuilder().append("url: ").append(url).append(" \nbody: ").append(jsonData).append("\nencryptContent:").append(encryptContent).toString());
            new RestVolleyUpload(context)
                    .setRequestEngine(getRequestEngine(context))
                    .url(url)
                    .setRetryPolicy(newRetryPolicy())
                    .addHeader("Content-Encoding", "gzip")
                    .addHeader("Content-Type", "application/json")
                    .setBody(encryptContent)
                    .execute(BIResponseData.class, callback);
        } else {
            if (null != callback) {
                callback.onFail(-1, null, null, false, 0, "data is null");
            }
        }
    }

    /**
     * 上传crash日志接口
     *
     * @param context
     * @param jsonData
     * @param file
     * @param callback
     */
    public static void uploadFile(Context context, String jsonData, File file, RestVolleyCallback<BIResponseData> callback) {
        // Only jsonData is checked; file is passed into the multipart body as given.
        if (!TextUtils.isEmpty(jsonData)) {
            BILog.i(new StringBuilder().append("url: ").append(getHost()).append(PATH_UPLOAD_CRASH_LOG).append(" \nbody: ").append(jsonData).toString());
            new RestVolleyUpload(context)
                    .setRequestEngine(getRequestEngine(context))
                    .url(getHost(), PATH_UPLOAD_CRASH_LOG)
                    .setRetryPolicy(newRetryPolicy())
                    .addParams(CONTENT, jsonData)
                    .addParams(PARAM_FILE_CRASH_INFO, file)
                    .paramsToMultipartEntity()
                    .execute(BIResponseData.class, callback);
        } else {
            if (null != callback) {
                callback.onFail(-1, null, null, false, 0, "data is null");
            }
        }
    }

    /**
     * 上报公共文件
     *
     * @param context
     * @param type
     * @param file
     * @param callback
     */
    public static void uploadCommonFile(Context context, String type, File file, RestVolleyCallback<BIResponseData> callback) {
        // The JSON is built from the SDK's common data, not from the caller, so the check below
        // fails only when that serialised common data is null or empty.
        String jsonData = GsonUtils.optToJsonString(BISDK.instance().getCommonData(context));
        if (!TextUtils.isEmpty(jsonData)) {
            BILog.i(new StringBuilder().append("url: ").append(getNewHost()).append(PATH_UPLOAD_COMMON_FILE).append(" \nbody: ").append(jsonData).toString());
            // Three multipart parts go to the newer host: common data under content, the caller's
            // type under type and the file under file.
            new RestVolleyUpload(context)
                    .setRequestEngine(getRequestEngine(context))
                    .url(getNewHost(), PATH_UPLOAD_COMMON_FILE)
                    .setRetryPolicy(newRetryPolicy())
                    .addParams(CONTENT, jsonData)
                    .addParams(TYPE, type)
                    .addParams(FILE, file)
                    .paramsToMultipartEntity()
                    .execute(BIResponseData.class, callback);
        } else {
            if (null != callback) {
                callback.onFail(-1, null, null, false, 0, "data is null");
            }
        }
    }

    /**
     * 请求日志配置
     *
     * @param context
     * @param jsonData
     * @param callback
     */
    public static void requestLogConfig(Context context, String jsonData, RestVolleyCallback<BILogConfigResponseData> callback) {
        // jsonData is sent as the raw body with gzip and JSON headers, unencrypted and without a t
        // parameter; the reply is parsed as BILogConfigResponseData.
        if (!TextUtils.isEmpty(jsonData)) {
            BILog.i(new StringBuilder().append("url: ").append(getHost()).append(PATH_GET_LOG_CONFIG).append(" \nbody: ").append(jsonData).toString());
            new RestVolleyUpload(context)
                    .setRequestEngine(getRequestEngine(context))
                    .url(getHost(), PATH_GET_LOG_CONFIG)
                    .setRetryPolicy(newRetryPolicy())
                    .addHeader("Content-Encoding", "gzip")
                    .addHeader("Content-Type", "application/json")
                    .setBody(jsonData)
                    .execute(BILogConfigResponseData.class, callback);
        } else {
            if (null != callback) {
                callback.onFail(-1, null, null, false, 0, "data is null");
            }
        }
    }

}
