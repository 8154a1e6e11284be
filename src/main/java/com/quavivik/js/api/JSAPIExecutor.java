package com.quavivik.js.api;

import com.quavivik.framework.api.APIExecutor;

public class JSAPIExecutor extends APIExecutor {

    private static final int TIME_OUT = 30 * 1000;
    private static com.c.a.a.a_2 sAsyncHttpClient;

    static {
        sAsyncHttpClient = new com.c.a.a.a_2(true, 80, 443);
        sAsyncHttpClient.a(TIME_OUT);
        sAsyncHttpClient.a(true);
    }

    @Override
    protected com.c.a.a.a_2 onCreateHttpClient() {
        return sAsyncHttpClient;
    }
}
