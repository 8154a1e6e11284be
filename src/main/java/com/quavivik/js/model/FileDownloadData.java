/*
 * Gson model for a download: a source "url", a target "fileName" and two strings stored under
 * "success" and "fail". No field has a default or a check, so each is null when its key is absent.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class FileDownloadData implements BaseJSModelData{

    @SerializedName("url")
    private String mUrl;

    @SerializedName("fileName")
    private String mFileName;

    @SerializedName("success")
    private String mSuccessCallback;

    /**
     * Unlike NetworkRequestData, this class reads the failure string from the key "fail".
     */
    @SerializedName("fail")
    private String mFailCallback;

    public String getFailCallback() {
        return mFailCallback;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setFailCallback(String failCallback) {
        this.mFailCallback = failCallback;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setSuccessCallback(String successCallback) {
        this.mSuccessCallback = successCallback;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
