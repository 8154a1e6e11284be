/*
 * Runs one HTTP request described by a NetworkRequestData and delivers the response body as a
 * String to a BaseAPICallback. The host field is first looked up as a tag in HJAPIConfig. When a
 * URL for the current environment is registered, it replaces the host; otherwise the host is used
 * as given. Requests without a body pick their class by method name and carry params as query
 * parameters, while any non-empty body becomes a JSON entity request. Device headers are then
 * added, and the request runs on JSAPIExecutor's shared client.
 */
package com.quavivik.js.api;

import android.text.TextUtils;

import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.api.request.APIDeleteRequest;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.api.request.APIHeadRequest;
import com.quavivik.framework.api.request.APIHttpEntityRequest;
import com.quavivik.framework.api.request.APIPostRequest;
import com.quavivik.framework.api.request.APIPutRequest;
import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.js.model.NetworkRequestData;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

public class NetworkAPI {

    public static void request(final NetworkRequestData netWorkRequestData, final BaseAPICallback<String> baseAPICallback) {
        String host = netWorkRequestData.getHost();
        HJAPI api = HJAPIConfig.getAPI(host);
        String astUrl = getUrl(api);
        // An unknown tag gives an empty string, and a registered tag with no URL for this
        // environment can give null; the isEmpty check covers both. For example, a tag registered
        // only with a release URL keeps the raw host in alpha.
        if(!TextUtils.isEmpty(astUrl)) {
            host = astUrl;
        }
        String path = netWorkRequestData.getPath();
        String body = netWorkRequestData.getBody();
        HashMap<String,String> headerMap = netWorkRequestData.getHeaders();
        BaseAPIRequest baseAPIRequest;
        HashMap<String,String> paramsMap = netWorkRequestData.getParams();
        if(TextUtils.isEmpty(body)) {
            // Method names are matched case-sensitively, so "get" and an unknown method such as
            // PATCH both become GET.
            if(TextUtils.equals(netWorkRequestData.getMethod(),"GET")) {
                baseAPIRequest = new APIGetRequest(host,path);
            }else if(TextUtils.equals(netWorkRequestData.getMethod(),"POST")) {
                baseAPIRequest = new APIPostRequest(host,path);
            }else if(TextUtils.equals(netWorkRequestData.getMethod(),"PUT")) {
                baseAPIRequest = new APIPutRequest(host,path);
            }else if(TextUtils.equals(netWorkRequestData.getMethod(),"DELETE")) {
                baseAPIRequest = new APIDeleteRequest(host,path);
            }else if(TextUtils.equals(netWorkRequestData.getMethod(),"HEAD")) {
                baseAPIRequest = new APIHeadRequest(host,path);
            }else {
                baseAPIRequest = new APIGetRequest(host,path);
            }
            // getParams must return a non-null map here, or the loop throws. Every entry becomes a
            // query parameter, even for POST and PUT.
            for(Map.Entry<String,String> entry : paramsMap.entrySet()) {
                baseAPIRequest.addQueryParam(entry.getKey(),entry.getValue());
            }
        }else {
            // On Android, getBytes uses the default charset, UTF-8. In this branch, params are not
            // added and getMethod is not consulted.
            ByteArrayEntity byteArrayEntity = new ByteArrayEntity(body.getBytes());
            byteArrayEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
            baseAPIRequest = new APIHttpEntityRequest(host,path,byteArrayEntity,"application/json");
        }
        // headerMap may be null, and the wrapper then creates a new map.
        new JSAPIExecutor().execute(new NetWorkRequestWrapper(baseAPIRequest,headerMap).getWrappedRequest(),String.class,baseAPICallback);
    }

    public static String getUrl(HJAPI api) {

        // A null api gives an empty string, which request treats as "use the host as given".
        if(api == null){
            return "";
        }
        String url = "";
        switch (RunTimeManager.instance().getEnvironment()) {
            case ENV_ALPHA:
                url = api.getAlphaUrl();
                break;
            case ENV_BETA:
                url = api.getBetaUrl();
                break;
            case ENV_RELEASE:
                url = api.getReleaseUrl();
                break;
            // An environment not matched uses the release URL, the same as in EditorApiUtils.
            default:
                url = api.getReleaseUrl();
                break;
        }
        return url;
    }
}
