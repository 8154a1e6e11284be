package com.quavivik.framework.api.model;

import org.apache.http.Header;

/**
 * What the last request of an APIExecutor brought back: the parsed data, the status and headers.
 */
public class NetworkResponse<D> {

    private final D mData;

    private final int mStatusCode;

    private final Header[] mHeaders;

    public NetworkResponse(D data, int statusCode, Header[] headers) {
        mData = data;
        mStatusCode = statusCode;
        mHeaders = headers;
    }
}
