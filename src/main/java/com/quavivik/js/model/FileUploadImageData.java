package com.quavivik.js.model;

import com.a.a.a.c;
import com.quavivik.js.BaseJSModelData;

public class FileUploadImageData implements BaseJSModelData{

    /**
     * All three fields start null; the callbacks are plain strings that this class never invokes.
     */
    @c(a = "uri")
    private String mUri;

    @c(a = "success")
    private String mSuccessCallback;

    @c(a = "fail")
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

    /**
     * No check that the uri points to an image.
     */
    public void setUri(String uri) {
        this.mUri = uri;
    }
}
