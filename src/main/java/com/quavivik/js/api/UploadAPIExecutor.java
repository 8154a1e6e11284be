package com.quavivik.js.api;

import com.quavivik.framework.api.APIExecutor;

public class UploadAPIExecutor extends APIExecutor{

    private static final int TIME_OUT = 30 * 1000;

    /**
     * One client shared by every executor, configured once in the static block when the class
     * loads.
     */
    private static com.c.a.a.a_2 sAsyncHttpClient = new com.c.a.a.a_2(true, 80, 443);

    static {
        sAsyncHttpClient.a(TIME_OUT);
        sAsyncHttpClient.a(true);
    }

    @Override
    protected com.c.a.a.a_2 onCreateHttpClient() {
        return sAsyncHttpClient;
    }
}
