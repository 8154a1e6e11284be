/*
 * POST request with three construction forms: no body details, a content type alone, or an entity
 * together with its content type. Any field not given stays null and can be set later through the
 * setters.
 */
package com.quavivik.framework.api.request;

import org.apache.http.HttpEntity;

@Deprecated
public class APIPostRequest extends BaseAPIRequest<APIPostRequest> implements IHttpEntityRequest, IPostRequest
{
	private String mContentType;
	private HttpEntity mHttpEntity;
	
	public APIPostRequest ( String url, String subUrl )
	{
		super( url, subUrl );
	}
	
	public APIPostRequest ( String url, String subUrl, String contentType )
	{
		super( url, subUrl );
		mContentType = contentType;
	}
	
	public APIPostRequest ( String url, String subUrl, HttpEntity httpEntity, String contentType )
	{
		super( url, subUrl );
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
	 * Mixes in the entity before the content type, in the same order as the delete, get and entity
	 * request classes. A POST with only a content type therefore still hashes differently from one
	 * with none.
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
