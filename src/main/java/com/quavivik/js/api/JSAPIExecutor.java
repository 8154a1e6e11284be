/*
 * APIExecutor whose requests all share one AsyncHttpClient, built once when the class loads, with
 * a 30-second timeout and redirects followed.
 */
package com.quavivik.js.api;

import com.quavivik.framework.api.APIExecutor;

public class JSAPIExecutor extends APIExecutor {

    /**
     * 30 seconds in milliseconds, the unit setTimeout expects.
     */
    private static final int TIME_OUT = 30 * 1000;
    private static com.loopj.android.http.AsyncHttpClient sAsyncHttpClient;

    static {
        // false leaves the library's fixNoHttpResponseException workaround off. 80 and 443 are the
        // standard HTTP and HTTPS ports.
        sAsyncHttpClient = new com.loopj.android.http.AsyncHttpClient(false, 80, 443);
        sAsyncHttpClient.setTimeout(TIME_OUT);
        sAsyncHttpClient.setEnableRedirects(true);
    }

    @Override
    protected com.loopj.android.http.AsyncHttpClient onCreateHttpClient() {
        return sAsyncHttpClient;
    }
}
