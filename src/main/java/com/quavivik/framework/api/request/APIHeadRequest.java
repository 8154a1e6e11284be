package com.quavivik.framework.api.request;

/** Sent by APIExecutor as an HTTP HEAD. */
@Deprecated
public class APIHeadRequest extends BaseAPIRequest<APIHeadRequest>
{
	public APIHeadRequest ( String url, String subUrl )
	{
		super( url, subUrl );
	}
}
