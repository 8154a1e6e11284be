package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

/** Sent by APIExecutor as an HTTP PUT; with no entity the query parameters go instead. */
public interface IPutRequest {

    HttpEntity getHttpEntity();

    String getContentType();
}
