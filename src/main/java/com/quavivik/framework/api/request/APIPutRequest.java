/*
 * PUT request holding an optional HTTP entity and content type, both null when it is built with
 * the two-argument constructor.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

@Deprecated
public class APIPutRequest extends BaseAPIRequest<APIPutRequest> implements IHttpEntityRequest, IPutRequest
{
	private HttpEntity mHttpEntity;
	private String mContentType;
	
	public APIPutRequest ( String url, String subUrl )
	{
		super(url, subUrl);
	}
	
	public APIPutRequest ( String url, String subUrl, HttpEntity httpEntity, String contentType )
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
	 * Unlike the other request classes, this mixes in the content type before the entity. With
	 * base hash b, content hash c and entity hash e, the result is 961b + 31c + e, wrapping on int
	 * overflow.
	 */
	@Override
    public int hashCode()
    {
		int result = super.hashCode();
        result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);
        result = 31 * result + (mHttpEntity != null ? mHttpEntity.hashCode() : 0); 
        return result;
    }

}
