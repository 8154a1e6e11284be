package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

/** Sent by APIExecutor as an HTTP POST; with no entity the query parameters go instead. */
public interface IPostRequest {

    HttpEntity getHttpEntity();

    String getContentType();
}
