/*
 * GET request holding an optional HTTP entity and content type, plus a per-request cache flag. The
 * flag starts false, and setCacheEnable returns the request itself so the call can be chained with
 * the other builder-style setters.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

@Deprecated
public class APIGetRequest extends BaseAPIRequest<APIGetRequest> implements IGetRequest, IHttpEntityRequest
{
	private HttpEntity mHttpEntity;
	private String mContentType;
	private boolean mIsCacheEnable;
	
	public APIGetRequest ( String url, String suburl )
	{
		super( url, suburl );
	}

	public APIGetRequest ( String url, String subUrl, HttpEntity httpEntity, String contentType )
	{
		super(url, subUrl);
		mHttpEntity = httpEntity;
		mContentType = contentType;
	}
	
	@Override
	public String getContentType()
	{
		return mContentType;
	}

	@Override
	public HttpEntity getHttpEntity()
	{
		return mHttpEntity;
	}

	@Override
	public void setContentType( String contentType )
	{
		mContentType = contentType;
	}

	@Override
	public void setHttpEntity( HttpEntity httpEntity )
	{
		mHttpEntity = httpEntity;
	}
	
	/**
	 * The cache flag is left out of this hash, so two requests that differ only in caching produce
	 * the same value and collide as token-queue keys.
	 */
	@Override
    public int hashCode()
    {
		int result = super.hashCode();
        result = 31 * result + (mHttpEntity != null ? mHttpEntity.hashCode() : 0);
        result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);
        return result;
    }

	@Override
    public boolean isCacheEnable()
    {
	    return mIsCacheEnable;
    }

	/**
	 * Returns this typed as APIGetRequest, so the request keeps its concrete type while calls are
	 * chained.
	 */
	@Override
    public APIGetRequest setCacheEnable( boolean isCacheEnable )
    {
		mIsCacheEnable = isCacheEnable;
		return this;
    }

}
