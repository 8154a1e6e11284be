/*
 * Gives APIExecutor one AsyncHttpClient shared by every instance, set up once with a 30-second
 * timeout and redirect following.
 */
package com.quavivik.js.api;

import com.quavivik.framework.api.APIExecutor;

public class UploadAPIExecutor extends APIExecutor{

    private static final int TIME_OUT = 30 * 1000;

    /**
     * The arguments turn fixNoHttpResponseException off and set HTTP port 80 and HTTPS port 443.
     */
    private static com.loopj.android.http.AsyncHttpClient sAsyncHttpClient = new com.loopj.android.http.AsyncHttpClient(false, 80, 443);

    static {
        sAsyncHttpClient.setTimeout(TIME_OUT);
        sAsyncHttpClient.setEnableRedirects(true);
    }

    @Override
    protected com.loopj.android.http.AsyncHttpClient onCreateHttpClient() {
        return sAsyncHttpClient;
    }
}
