/*
 * DELETE request that carries an HTTP entity and a content type. Both are supplied at construction
 * and can be replaced through the setters.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

@Deprecated
public class APIDeleteEntityRequest extends BaseAPIRequest<APIDeleteEntityRequest> implements
		IDeleteRequest, IHttpEntityRequest
{
	private HttpEntity mHttpEntity;
	private String mContentType;
	
	public APIDeleteEntityRequest ( String url, String subUrl, HttpEntity entity, String contentType )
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
	 * Extends the base hash with the entity and then the content type, using the 31-multiplier
	 * scheme with null counted as 0. Two requests with equal base fields but different bodies
	 * therefore usually get different token-queue keys.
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
