/*
 * Defines the callback a request executor drives for one API call, with template hooks around the
 * success and failure handlers. successEvent and failEvent first let the before hook consume the
 * result, and only when that hook returns false does the abstract onRequestSuccess or
 * onRequestFail run. The matching after hook runs in either case. onRequestStart and
 * onRequestFinish do nothing by default, and NULL_INSTANCE is a callback with no effect.
 */
package com.quavivik.framework.api;

import java.io.Serializable;

import org.apache.http.Header;

/**
 * API回调
 */
@Deprecated
public abstract class BaseAPICallback2<Data extends Serializable>
{
    public BaseAPICallback2()
    {
    }

    /**
     * 当Token过期时的处理
     * 
     * @return true：已被处理，false:未被处理
     */
    protected boolean isTokenInValid(Data logicResult, int statusCode)
    {
        return false;
    }

    /**
     * 在onRequestSuccess方法之前被调用
     * 
     * @return true：已被处理，不需要调用onRequestSuccess，false未被处理，需要调用onRequestSuccess
     */
    protected boolean beforeSuccess(Data logicResult, Header[] headers,
            int statusCode)
    {
        return false;
    }

    protected void afterSuccess(Data logicResult, Header[] headers,
            int statusCode)
    {
    }

    /**
     * 在onRequestFail方法之前被调用
     * 
     * @return true：已被处理，不需要调用onRequestFail，false未被处理，需要调用onRequestFail
     */
    protected boolean beforeFail(Data logicResult, Header[] headers,
            int statusCode)
    {
        return false;
    }

    protected void afterFail(Data logicResult, Header[] headers, int statusCode)
    {
    }

    public void onRequestStart()
    {
    }

    public abstract void onRequestSuccess(Data logicResult, Header[] headers,
            int statusCode);

    public abstract void onRequestFail(Data logicResult, Header[] headers,
            int statusCode);

    public void onRequestFinish()
    {
    }

    /**
     * Package-private entry for a successful response. A true from beforeSuccess suppresses
     * onRequestSuccess, but afterSuccess still runs, so after hooks see every result passed in
     * here.
     */
    void successEvent(Data logicResult, Header[] headers, int statusCode)
    {
        if (!beforeSuccess(logicResult, headers, statusCode))
        {
            onRequestSuccess(logicResult, headers, statusCode);
        }
        afterSuccess(logicResult, headers, statusCode);
    }
    
    /**
     * Mirrors successEvent: beforeFail can swallow onRequestFail, and afterFail runs regardless.
     */
    void failEvent(Data logicResult, Header[] headers, int statusCode)
    {
        if (!beforeFail(logicResult, headers, statusCode))
        {
            onRequestFail(logicResult, headers, statusCode);
        }
        afterFail(logicResult, headers, statusCode);
    }

    /**
     * Raw-typed callback whose success and failure handlers are empty, for use where a non-null
     * callback object is required but no result handling is wanted.
     */
    public static final BaseAPICallback2 NULL_INSTANCE = new BaseAPICallback2()
    {
        @Override
        public void onRequestSuccess(Serializable logicResult,
                Header[] headers, int statusCode)
        {
        }

        @Override
        public void onRequestFail(Serializable logicResult, Header[] headers,
                int statusCode)
        {
        }
    };
}
