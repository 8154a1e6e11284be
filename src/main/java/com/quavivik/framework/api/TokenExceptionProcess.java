/*
 * Queues requests that met an invalid token and asks the configured handler to refresh the token
 * once per batch, then resends or drops the queue depending on the outcome. addTokenInvalidRequest
 * stores each request keyed by its hashCode and starts a refresh only when none is running.
 * onRefreshTokenSuccess stamps the new token into every queued request and re-executes it through
 * its own executor. onRefreshTokenFail discards the queue and escalates to
 * onProcessTokenException, which fires once until resetProcessTokenExceptionStatus clears the
 * flag. All state lives in one shared singleton whose fields are not synchronized.
 */
package com.quavivik.framework.api;

import android.content.Context;

import com.quavivik.common.anotation.UISafe;
import com.quavivik.common.util.LogUtils;
import com.quavivik.framework.api.request.BaseAPIRequest;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public final class TokenExceptionProcess implements TokenExceptionHandler
{
    private static TokenExceptionProcess sInstance = new TokenExceptionProcess();

    private static String TAG = TokenExceptionProcess.class.getSimpleName();

    /**
     * Starts as a null-object handler, so calls made before setHandler need no null check.
     * setHandler ignores null, which keeps this field non-null.
     */
    private TokenExceptionHandler mTokenExceptionHandler = new NULLTokenExceptionHandler();

    private boolean mIsInProcessingTokenException = false;

    private boolean mIsRefreshingToken = false;

    /**
     * Keyed by the request's hashCode when it is queued. That hash covers headers, params and
     * token, so it can change once a new token is stamped in.
     */
    private Map<Integer, APIRequestBody> mRequestBodyMap = new HashMap<Integer, APIRequestBody>();

    public static TokenExceptionProcess instance()
    {
        return sInstance;
    }

    void addTokenInvalidRequest(APIExecutor apiExecutor, Context context,
            BaseAPIRequest apiRequest, Class responseDataType, BaseAPICallback2 baseAPICallback)
    {
        // The executor and context are not checked, so a request may be queued with either one
        // null.
        if (apiRequest != null && responseDataType != null && baseAPICallback != null)
        {
            int hashcode = apiRequest.hashCode();
            // A request whose hash is already queued is not replaced, so the first queued executor
            // and callback are the ones used on resend.
            if (!mRequestBodyMap.containsKey(hashcode))
            {
                APIRequestBody requestBody = new APIRequestBody(apiExecutor, context, apiRequest,
                        responseDataType, baseAPICallback);
                mRequestBodyMap.put(hashcode, requestBody);
                LogUtils.i(TAG, "addTokenInvalidRequest success");
            }
            // Only the first invalid-token request of a batch triggers a refresh. Later ones just
            // join the queue until onRefreshTokenSuccess or onRefreshTokenFail resets the flag.
            if (mIsRefreshingToken == false)
            {
                mIsRefreshingToken = true;
                onRefreshToken();
            }
        }
    }

    @Override
    public void onProcessTokenException()
    {
        if (mIsInProcessingTokenException == false)
        {
            mIsInProcessingTokenException = true;
            LogUtils.i(TAG, "onProcessTokenException");
            mTokenExceptionHandler.onProcessTokenException();
        }
    }

    @Override
    public void onRefreshToken()
    {
        LogUtils.i(TAG, "onRefreshToken");
        mTokenExceptionHandler.onRefreshToken();
    }

    @UISafe
    public void onRefreshTokenFail()
    {
        LogUtils.i(TAG, "onRefreshTokenFail");
        mIsRefreshingToken = false;
        mRequestBodyMap.clear();
        onProcessTokenException();
    }

    @UISafe
    public void onRefreshTokenSuccess(String token, String expireDate, long tokenId)
    {
        LogUtils.i(TAG, "onRefreshTokenSuccess");
        mIsRefreshingToken = false;
        if (!mRequestBodyMap.isEmpty())
        {
            for (int code : mRequestBodyMap.keySet())
            {
                APIRequestBody requestBody = mRequestBodyMap.get(code);
                BaseAPIRequest apiRequest = requestBody.mAPIRequest;
                apiRequest.setToken(apiRequest.getTokenKey(), token);
                apiRequest.addHeader("Access-Token", token);
                requestBody.mAPIExecutor.execute(requestBody.mContext, apiRequest,
                        requestBody.mResponseDataType, requestBody.mCallback);
            }
            // Cleared after the loop rather than during it, because removing entries from a
            // HashMap while iterating its keySet would throw ConcurrentModificationException.
            mRequestBodyMap.clear();
        }
    }

    public void resetProcessTokenExceptionStatus()
    {
        LogUtils.i(TAG, "resetProcessTokenExceptionStatus");
        mIsInProcessingTokenException = false;
    }

    public void setHandler(TokenExceptionHandler tokenExceptionHandler)
    {
        if (tokenExceptionHandler != null)
        {
            mTokenExceptionHandler = tokenExceptionHandler;
        }
    }

}
