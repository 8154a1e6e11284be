package com.quavivik.framework.api;

import android.content.Context;

import com.quavivik.framework.api.request.BaseAPIRequest;

/**
 * A request kept, with all it needs to be sent again, while its token is refreshed.
 */
@Deprecated
class APIRequestBody
{
    final APIExecutor mAPIExecutor;

    final Context mContext;

    final BaseAPIRequest mAPIRequest;

    final Class mResponseDataType;

    final BaseAPICallback2 mCallback;

    APIRequestBody(APIExecutor apiExecutor, Context context, BaseAPIRequest apiRequest,
            Class responseDataType, BaseAPICallback2 callback)
    {
        mAPIExecutor = apiExecutor;
        mContext = context;
        mAPIRequest = apiRequest;
        mResponseDataType = responseDataType;
        mCallback = callback;
    }
}
