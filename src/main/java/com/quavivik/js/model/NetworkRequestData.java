/*
 * Gson model describing one HTTP request: a method, a host, a path, params, headers, a body and
 * three strings stored under "success", "failure" and "complete". The class only stores these
 * values. It does not join host and path or check the method name, so building and sending the
 * request is left to whoever reads it.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.util.HashMap;

public class NetworkRequestData implements BaseJSModelData {

    @SerializedName("method")
    private String mMethod;

    @SerializedName("host")
    private String mHost;

    @SerializedName("path")
    private String mPath;

    /**
     * Both maps start empty and stay non-null unless a setter or the JSON replaces them with null.
     * The getters return these same maps, so entries a caller adds land here.
     */
    @SerializedName("params")
    private HashMap<String, String> mParams = new HashMap<String, String>();

    @SerializedName("headers")
    private HashMap<String, String> mHeaders = new HashMap<String, String>();

    @SerializedName("body")
    private String mBody;

    @SerializedName("success")
    private String mSuccessCallback;

    /**
     * Read from the key "failure", unlike the "fail" key used by the file models in this package;
     * JSON that sends "fail" leaves this field null.
     */
    @SerializedName("failure")
    private String mFailCallback;

    @SerializedName("complete")
    private String mCompleteCallback;

    public String getBody() {
        return mBody;
    }

    public String getCompleteCallback() {
        return mCompleteCallback;
    }

    public String getFailCallback() {
        return mFailCallback;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public String getHost() {
        return mHost;
    }

    public String getMethod() {
        return mMethod;
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public String getPath() {
        return mPath;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public void setCompleteCallback(String completeCallback) {
        this.mCompleteCallback = completeCallback;
    }

    public void setFailCallback(String failCallback) {
        this.mFailCallback = failCallback;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.mHeaders = headers;
    }

    public void setHost(String host) {
        this.mHost = host;
    }

    public void setMethod(String method) {
        this.mMethod = method;
    }

    public void setParams(HashMap<String, String> params) {
        this.mParams = params;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setSuccessCallback(String successCallback) {
        this.mSuccessCallback = successCallback;
    }
}
