package com.quavivik.restvolley.webapi.request;

import android.content.Context;

import com.android.volley.Request;

/**
 * A POST: the body set with setBody, else the params (as JSON when the Content-Type header says
 * JSON, as a form otherwise).
 */
public class PostRequest extends RestVolleyRequest<PostRequest> {

    public PostRequest(Context context) {
        super(context, Request.Method.POST);
    }

    @Override
    protected byte[] onBuildBody() {
        return buildBodyFromParams();
    }

    @Override
    protected String onBuildUrl() {
        return mUrl;
    }
}
