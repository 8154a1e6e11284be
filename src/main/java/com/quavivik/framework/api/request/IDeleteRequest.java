package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

/** Sent by APIExecutor as an HTTP DELETE; with no entity the query parameters go instead. */
public interface IDeleteRequest {

    HttpEntity getHttpEntity();

    String getContentType();
}
