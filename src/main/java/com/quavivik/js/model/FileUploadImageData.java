/*
 * Gson model holding a "uri" plus two strings read from the keys "success" and "fail". Each field
 * is null until it is set or deserialized, and nothing here validates the uri.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class FileUploadImageData implements BaseJSModelData{

    @SerializedName("uri")
    private String mUri;

    /**
     * Uses the same success/fail key pair as FileDownloadData.
     */
    @SerializedName("success")
    private String mSuccessCallback;

    @SerializedName("fail")
    private String mFailCallback;

    public String getFailCallback() {
        return mFailCallback;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public String getUri() {
        return mUri;
    }

    public void setFailCallback(String failCallback) {
        this.mFailCallback = failCallback;
    }

    public void setSuccessCallback(String successCallback) {
        this.mSuccessCallback = successCallback;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }
}
