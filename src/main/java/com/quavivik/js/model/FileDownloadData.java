package com.quavivik.js.model;

import com.a.a.a.c;
import com.quavivik.js.BaseJSModelData;

public class FileDownloadData implements BaseJSModelData{

    /**
     * url and fileName are independent; the file name is not derived from the url here.
     */
    @c(a = "url")
    private String mUrl;

    @c(a = "fileName")
    private String mFileName;

    /**
     * Callback strings are only stored; nothing in this class calls them.
     */
    @c(a = "success")
    private String mSuccessCallback;

    @c(a = "fail")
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
