/*
 * Builds and sends the update-check GET requests for config, hybrid and plugin resources to one
 * fixed host. Each public method wraps a new request in DoraemonRequestWrapper, which attaches
 * headers, including the environment code from getCurrentEnvironment. It then scans the given
 * resource list for its own type and executes through a new DoraemonAPIExecutor only when at least
 * one entry matches, after which it logs a BI event. The hybrid and plugin checks send each
 * matching resource as a name-to-version query parameter. The config check sends none and goes out
 * at most once per process because of a static flag.
 */
package com.quavivik.doraemon.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.CheckUpdatesModelResult;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.bi.BIIntruder;

import java.util.HashMap;
import java.util.List;

/**
 * 用来向服务端请求资源更新信息
 */
public class DoraemonAPI {
    private static final String BASE_ALPHA = "QA";  // The environment code in alpha environment.
    private static final String BASE_BETA = "YZ"; // The environment code in beta environment.
    private static final String BASE_RELEASE = "PD";  // The environment code in release environment.
    private static final String PATH_CHECK_UPDATE_CONFIG = "/check_updates/config";
    private static final String PATH_CHECK_UPDATE_HYBRID = "/check_updates/hybrid";
    private static final String PATH_CHECK_UPDATE_PLUGIN = "/check_updates/plugin";
    /**
     * Process-wide flag: once the first config check that finds a CONFIG resource has been sent,
     * later calls still build a request but never execute it while the class stays loaded.
     */
    private static boolean configIsChecked = false;

    private static final String HOST = "https://update-service.example";

    /**
     * 向服务端请求hj_config的更新信息
     * 
     * @param resources 需要向服务端发送的resource信息
     * @param accessToken 用户的accessToken
     */
    public static void checkUpdateConfig(
            Context context,
            List<HJKitResource> resources,
            String accessToken,
            BaseAPICallback<String> callback) {
        // Headers, including the access token and environment code, are attached at construction,
        // so each call gets a fresh request carrying the current values.
        DoraemonRequestWrapper wrapper = new DoraemonRequestWrapper(
                accessToken,
                new APIGetRequest(HOST, PATH_CHECK_UPDATE_CONFIG));

        // Only the presence of a CONFIG entry matters here, since its name and version are not
        // sent; for a list holding one HYBRID and then one CONFIG resource, the loop stops at the
        // second entry with hasConfig true.
        boolean hasConfig = false;
        for (int i = 0; i < resources.size(); i++) {
            if (resources.get(i).getHJKitResourceType() == HJKitResourceType.CONFIG) {
                hasConfig = true;
                break;
            }
        }
        // The flag is set before executing, so a request that fails still counts as the one config
        // check, and a later call will not send it again.
        if (hasConfig && !configIsChecked) {
            configIsChecked = true;
            DoraemonAPIExecutor executor = new DoraemonAPIExecutor();
            executor.execute(wrapper.getWrappedRequest(), String.class, callback);
            uploadBIOfOnStartCheckUpdate(context, "Bi_config_request");
        }
    }

    /**
     * 向服务端请求hybrid的更新信息
     * 
     * @param resources 需要向服务端发送的resource信息
     * @param accessToken 用户的accessToken
     * @param callback 回调类
     */
    public static void checkUpdateHybrid(
            Context context,
            List<HJKitResource> resources,
            String accessToken,
            BaseAPICallback<CheckUpdatesModelResult> callback) {

        DoraemonRequestWrapper wrapper = new DoraemonRequestWrapper(
                accessToken,
                new APIGetRequest(HOST, PATH_CHECK_UPDATE_HYBRID));

        boolean hasHybrid = false;
        for (int i = 0; i < resources.size(); i++) {
            if (resources.get(i).getHJKitResourceType() == HJKitResourceType.HYBRID) {
                // Every matching entry is scanned and added, so hybrids a and b at versions 1 and
                // 2 produce a request carrying a=1 and b=2.
                wrapper.getWrappedRequest().addQueryParam(resources.get(i).getOriginalName(),
                        resources.get(i).getVersion());
                hasHybrid = true;
            }
        }
        // With no HYBRID resources, including an empty list, nothing is sent, the callback is
        // never called and no BI event is logged.
        if (hasHybrid) {
            DoraemonAPIExecutor executor = new DoraemonAPIExecutor();
            executor.execute(wrapper.getWrappedRequest(), CheckUpdatesModelResult.class, callback);
            uploadBIOfOnStartCheckUpdate(context, "Bi_offlinepackage_request");
        }

    }

    /**
     * 向服务端请求plugin的更新信息
     * 
     * @param resources 需要向服务端发送的resource信息
     * @param accessToken 用户的accessToken
     * @param callback 回调类
     */
    public static void checkUpdatePlugin(
            Context context,
            List<HJKitResource> resources,
            String accessToken,
            BaseAPICallback<CheckUpdatesModelResult> callback) {

        DoraemonRequestWrapper wrapper = new DoraemonRequestWrapper(
                accessToken,
                new APIGetRequest(HOST, PATH_CHECK_UPDATE_PLUGIN));

        boolean hasPlugin = false;
        for (int i = 0; i < resources.size(); i++) {
            // Same scheme as the hybrid check, but only PLUGIN entries become query parameters
            // before the result is parsed into CheckUpdatesModelResult.
            if (resources.get(i).getHJKitResourceType() == HJKitResourceType.PLUGIN) {
                wrapper.getWrappedRequest().addQueryParam(resources.get(i).getOriginalName(),
                        resources.get(i).getVersion());
                hasPlugin = true;
            }
        }
        if (hasPlugin) {
            DoraemonAPIExecutor executor = new DoraemonAPIExecutor();
            executor.execute(wrapper.getWrappedRequest(), CheckUpdatesModelResult.class, callback);
            uploadBIOfOnStartCheckUpdate(context, "Bi_plugin_request");
        }
    }

    /**
     * 返回当前的环境
     * 
     * @return PD or YZ or QA
     */
    static String getCurrentEnvironment() {
        String host;
        // Package-private so DoraemonRequestWrapper can put this code in its Hj-Env header; any
        // environment other than alpha or beta, including an unknown one, yields the release code.
        switch (RunTimeManager.instance().getEnvironment()) {
            case ENV_ALPHA:
                host = BASE_ALPHA;
                break;
            case ENV_BETA:
                host = BASE_BETA;
                break;
            default:
                host = BASE_RELEASE;
        }
        return host;
    }

    /**
     * app 启动时check 资源更新时进行 BI 统计
     *
     * @param context
     * @param eventName
     */
    private static void uploadBIOfOnStartCheckUpdate(Context context, String eventName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_version", DeviceUtils.getVersionName(context));
        params.put("app_channel", RunTimeManager.instance().getChannel());
        params.put("app_name", context.getString(R.string.app_name));
        // The parameter map is built even for an empty event name, but nothing is reported then;
        // every caller in this class passes a fixed non-empty name.
        if (!TextUtils.isEmpty(eventName)) {
            BIIntruder.instance().onEvent(context, eventName, params);
        }
    }

}
