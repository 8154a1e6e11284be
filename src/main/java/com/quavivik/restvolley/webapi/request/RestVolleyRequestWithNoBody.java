/*
 * Builds requests that carry no body, so every parameter in mUrlParams travels in the query string
 * of mUrl.
 */
package com.quavivik.restvolley.webapi.request;

import android.content.Context;
import android.net.Uri;

public class RestVolleyRequestWithNoBody<R extends RestVolleyRequest> extends RestVolleyRequest<R> {

  public RestVolleyRequestWithNoBody(Context context, int method) {
    super(context, method);
  }

  @Override
  protected byte[] onBuildBody() {
    return null;
  }

  @Override
  protected String onBuildUrl() {
    Uri.Builder builder = Uri.parse(mUrl).buildUpon();
    for (String key : mUrlParams.keySet()) {
      builder.appendQueryParameter(key, mUrlParams.get(key));
    }
    return builder.toString();
  }

}
