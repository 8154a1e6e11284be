/*
 * Holds the state shared by the request classes: a URL built from a base and an optional sub path,
 * headers, query parameters, an access token and a user agent. Setters return the concrete
 * subclass type T through an unchecked cast, so calls chain. Each query parameter is written both
 * to a library RequestParams object and to a plain map. hashCode combines all of these so the
 * token queue can tell requests apart.
 */
package com.quavivik.framework.api.request;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.quavivik.common.util.StringUtils;
import com.quavivik.framework.app.RunTimeManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * the api request
 * 
 */
@Deprecated
public class BaseAPIRequest<T extends BaseAPIRequest> implements Serializable
{
    private static final String TAG = "APIRequest";
    public static final String URL_DELIMITER = "/";
    /**
     * 用于网络请求的参数map
     */
    private HashMap<String, Object> RequestParamsMap = new HashMap<String, Object>();
    private RequestParams mRequestParams = new RequestParams();
    private HashMap<String, String> mHeaders = new HashMap<String, String>();
    private String mUrl;
    private String mTokenKey;
    private String mAccessToken;
    /**
     * Read from RunTimeManager when this field initializer runs, which is before the constructor
     * body. Every request therefore starts with the runtime's user agent unless setUserAgent
     * replaces it.
     */
    private String mUserAgent = RunTimeManager.instance().getUserAgent();
    public static final String CONTENT_TYPE_JSON = "application/json";

    public BaseAPIRequest(String url, String subUrl)
    {
        if (url == null)
        {
            throw new IllegalArgumentException("url should not be null");
        }
        
        mUrl = url;
        // TextUtils.isEmpty treats null and empty the same way, so either one leaves the base URL
        // untouched. Otherwise the two parts are combined with the slash delimiter through
        // StringUtils.join.
        if (!TextUtils.isEmpty(subUrl))
        {
            mUrl = StringUtils.join(URL_DELIMITER, mUrl, subUrl);
        }
    }

    public T addHeader(String key, String value)
    {
        mHeaders.put(key, value);
        return (T)this;
    }
    
    public T addHeader ( Map<String, String> headers )
    {
    	mHeaders.putAll( headers );
    	return (T)this;
    }

    public T addQueryParam(String key, Object value)
    {
        mRequestParams.put(key, value);
        RequestParamsMap.put(key, value);
        return (T)this;
    }

    public String getAccessToken()
    {
        return mAccessToken;
    }

    /**
     * Returns the live map, so changes made by the caller alter this request's headers and its
     * hash.
     */
    public HashMap<String, String> getHeaders()
    {
        return mHeaders;
    }

    public RequestParams getRequestParams()
    {
        return mRequestParams;
    }

    /**
     * 获取用于请求的参数MAP
     */
    public HashMap<String, Object> getRequestParamsMap()
    {
        return RequestParamsMap;
    }

    /**
     * Request对应URL Access Token的Key
     */
    public String getTokenKey()
    {
        return mTokenKey;
    }

    public String getUrl()
    {
        return mUrl;
    }
    
    public String getUserAgent ()
    {
    	return mUserAgent;
    }

    public void setUserAgent ( String userAgent )
    {
    	mUserAgent = userAgent;
    }
    
    /**
     * The hash depends on mutable fields, so it changes whenever a header, query parameter, token
     * or user agent is set. RequestParams is included through its toString text.
     */
    @Override
    public int hashCode()
    {
        int result = (mUrl != null ? mUrl.hashCode() : 0);
        result = 31 * result + (RequestParamsMap != null ? RequestParamsMap.hashCode() : 0);
        result = 31 * result + (mHeaders != null ? mHeaders.hashCode() : 0);
        result = 31 * result + (mTokenKey != null ? mTokenKey.hashCode() : 0);
        result = 31 * result + (mAccessToken != null ? mAccessToken.hashCode() : 0);
        result = 31 * result + (mUserAgent != null ? mUserAgent.hashCode() : 0);
        result = 31 * result + (mRequestParams != null ? mRequestParams.toString().hashCode() : 0);
        return result;
    }

    /**
     * Records the key and token, then also adds them as a query parameter. The token therefore
     * travels in both parameter stores under the given key, and a repeated call overwrites the
     * earlier value for the same key.
     */
    public T setToken(String tokenkey, String token)
    {
        this.mTokenKey = tokenkey;
        this.mAccessToken = token;
        addQueryParam(mTokenKey, mAccessToken);
        return (T)this;
    }
    

}
