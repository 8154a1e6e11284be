package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

/** A request that can carry a body entity of a given content type. */
public interface IHttpEntityRequest {

    HttpEntity getHttpEntity();

    void setHttpEntity(HttpEntity httpEntity);

    String getContentType();

    void setContentType(String contentType);
}
