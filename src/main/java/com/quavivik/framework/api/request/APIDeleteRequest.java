/*
 * DELETE request that may carry an HTTP entity and a content type. The two-argument constructor
 * leaves both null, so the request has no body unless the setters add one.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

@Deprecated
public class APIDeleteRequest extends BaseAPIRequest<APIDeleteRequest> implements IDeleteRequest, IHttpEntityRequest
{
	private HttpEntity mHttpEntity;
	private String mContentType;

	public APIDeleteRequest(String url, String subUrl)
	{
		super(url, subUrl);
	}
	
	public APIDeleteRequest ( String url, String subUrl, HttpEntity entity, String contentType )
	{
		super(url, subUrl);
		mHttpEntity = entity;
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
	 * Mixes in the entity hash and then the content-type hash after the base hash. With both null
	 * the result is 961 times the base hash, because each null step multiplies by 31 and adds 0,
	 * wrapping on int overflow.
	 */
	@Override
    public int hashCode()
    {
		int result = super.hashCode();
        result = 31 * result + (mHttpEntity != null ? mHttpEntity.hashCode() : 0);
        result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);
        return result;
    }

}
