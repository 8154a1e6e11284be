/*
 * Attaches the fixed set of Doraemon headers to a request at construction and hands that same
 * request back through getWrappedRequest, so callers add query parameters to it and execute it
 * afterwards.
 */
package com.quavivik.doraemon.api;

import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.framework.app.RunTimeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装请求头类
 */
public class DoraemonRequestWrapper {

    public static final String KEY_HTTP_HEAD_ACCEPT = "Accept";
    public static final String VALUE_HTTP_HEAD_ACCEPT = "application/vnd.vendor.mmp.doraemon-v1+json";
    public static final String HJ_USER_AGENT = "HJUserAgent";
    public static final String HJ_ENV = "Hj-Env";

    private BaseAPIRequest mBaseAPIRequest;

    /**
     * 构造方法
     * 
     * @param accessToken 添加到请求头的accessToken
     * @param baseAPIRequest 进行封装的请求类
     */
    public DoraemonRequestWrapper(String accessToken, BaseAPIRequest baseAPIRequest) {
        mBaseAPIRequest = baseAPIRequest;
        // All five headers are added as one map; User-Agent and HJUserAgent carry the same
        // RunTimeManager value, and Hj-Env comes from DoraemonAPI.getCurrentEnvironment.
        mBaseAPIRequest.addHeader(buildHeaders(accessToken));
    }

    /**
     * 构建请求头的参数
     * 
     * @param accessToken 添加到请求头的accessToken
     * @return 请求头的参数map
     */
    private Map<String, String> buildHeaders(String accessToken) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", RunTimeManager.instance().getUserAgent());
        headers.put(HJ_USER_AGENT, RunTimeManager.instance().getUserAgent());
        // The token goes into the map as given, null included.
        headers.put("Access-Token", accessToken);
        headers.put(KEY_HTTP_HEAD_ACCEPT, VALUE_HTTP_HEAD_ACCEPT);
        headers.put(HJ_ENV, DoraemonAPI.getCurrentEnvironment());

        return headers;
    }

    /**
     * 获取封装过的请求类
     * 
     * @return 封装过的请求类
     */
    public BaseAPIRequest getWrappedRequest() {
        return mBaseAPIRequest;
    }
}
