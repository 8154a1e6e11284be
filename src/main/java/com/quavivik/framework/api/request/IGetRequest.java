package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

/** Sent by APIExecutor as an HTTP GET; with the cache on, the last good answer is handed over first. */
public interface IGetRequest {

    HttpEntity getHttpEntity();

    String getContentType();

    boolean isCacheEnable();

    IGetRequest setCacheEnable(boolean isCacheEnable);
}
