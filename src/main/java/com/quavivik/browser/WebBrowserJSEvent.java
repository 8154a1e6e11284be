/*
 * Methods the page's JavaScript can call through @JavascriptInterface. Each service_ method pairs
 * a new model with its matching processor and passes them, together with the method name and
 * arguments, to the inherited runJSEvent. account_getEnvironment instead replies directly with a
 * status-only result through callJSMethod and logs it.
 */
package com.quavivik.browser;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.browser.model.ServiceEnvironment;
import com.quavivik.browser.model.ServiceLogin;
import com.quavivik.browser.model.ServiceRefreshToken;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.processor.CheckAppExistDataProcessor;
import com.quavivik.browser.processor.ServiceEnvironmentDataProcessor;
import com.quavivik.browser.processor.ServiceLoginDataProcessor;
import com.quavivik.browser.processor.ServiceRefreshTokenDataProcessor;
import com.quavivik.browser.processor.ShareInfoDataProcessor;
import com.quavivik.common.util.LogUtils;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;

/**
 * HJWebBrowserSDK.start accepts any subclass of this class, so a host can add bridge methods while
 * keeping these ones.
 */
public class WebBrowserJSEvent extends JSEvent{

    @JavascriptInterface
    public void account_getEnvironment(String methodName, String params) {
        // The reply carries only status 0, and it is passed to the inherited callback field
        // together with the page's params.
        String result = JSONUtil.getInstance()
                .addStatus(0)
                .build();
        callJSMethod(mJSCallback, params, result);
        LogUtils.i(result);
    }

    @JavascriptInterface
    public void service_getEnvironment(String methodName, String params) {
        // Each call creates a new model and processor, so no parsed state carries over between
        // calls from the page.
        runJSEvent(methodName, params, new ServiceEnvironment(), new ServiceEnvironmentDataProcessor());
    }

    @JavascriptInterface
    public void service_isAppExist(String methodName, String params){
        runJSEvent(methodName, params, new CheckAppExistData(), new CheckAppExistDataProcessor());
    }

    @JavascriptInterface
    public void service_login(String methodName, String params) {
        runJSEvent(methodName, params, new ServiceLogin(), new ServiceLoginDataProcessor());
    }

    @JavascriptInterface
    public void service_refreshToken(String method, String args) {
        runJSEvent(method, args, new ServiceRefreshToken(), new ServiceRefreshTokenDataProcessor());
    }

    /**
     * 用来接收h5的分享请求
     */
    @JavascriptInterface
    public void service_share(String method, String args) {
        // Logs the method name and raw arguments before they are parsed.
        LogUtils.i(method + ",callback:" + args);
        runJSEvent(method, args, new ShareInfo(), new ShareInfoDataProcessor());
    }

}
