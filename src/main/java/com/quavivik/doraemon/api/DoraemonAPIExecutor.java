/*
 * Supplies APIExecutor with one AsyncHttpClient created once in the static block, with a 30 second
 * timeout and redirects followed, so every executor instance DoraemonAPI creates reuses that same
 * client.
 */
package com.quavivik.doraemon.api;

import com.loopj.android.http.AsyncHttpClient;
import com.quavivik.framework.api.APIExecutor;

/**
 * 封装请求类
 */
public class DoraemonAPIExecutor extends APIExecutor {

    private static AsyncHttpClient sAsyncHttpClient;

    public static final int TIME_OUT = 30 * 1000;   // Set the http connection timeout is 30 seconds.
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;

    static {
        sAsyncHttpClient = new AsyncHttpClient(false, HTTP_PORT, HTTPS_PORT);
        sAsyncHttpClient.setTimeout(TIME_OUT);
        sAsyncHttpClient.setEnableRedirects(true);
    }

    @Override
    protected AsyncHttpClient onCreateHttpClient() {
        return sAsyncHttpClient;
    }

}
