package com.quavivik.common.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

/**
 * Makes the loopj http clients the SDKs use.
 */
public class HttpConnectionFactory {

    private static AsyncHttpClient sDefaultHttpClient;

    /** One shared asynchronous client. */
    public static synchronized AsyncHttpClient getDefaultHttpClient() {
        if (sDefaultHttpClient == null) {
            sDefaultHttpClient = newHttpClientInstance(false);
        }
        return sDefaultHttpClient;
    }

    /** A new client; a synchronous one runs the request on the calling thread. */
    public static AsyncHttpClient newHttpClientInstance(boolean sync) {
        return sync ? new SyncHttpClient() : new AsyncHttpClient();
    }
}
