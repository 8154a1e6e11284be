/*
 * Request marked by IPostRequest whose body is an arbitrary HTTP entity with its content type.
 * Unlike APIPostRequest it has only the constructor that takes both, though either value may still
 * be null.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

@Deprecated
public class APIHttpEntityRequest extends BaseAPIRequest<APIHttpEntityRequest> implements
		IHttpEntityRequest, IPostRequest
{
	private HttpEntity mHttpEntity;
	private String mContentType;
	
	public APIHttpEntityRequest ( String url, String suburl, HttpEntity httpEntity, String contentType )
	{
		super( url, suburl );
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
	 * Hash order is the base hash, then the entity, then the content type, with each null counting
	 * as 0.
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
