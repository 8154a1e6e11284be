/*
 * Gson model for an image choice: a maximum picture count plus three strings stored under the keys
 * "success", "fail" and "cancel". The class only stores these values; what they refer to is
 * decided by whoever reads them.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class FileChooseImageData implements BaseJSModelData{

    /**
     * A primitive int, so a missing "count" reads as 0; negative or very large values are kept as
     * given.
     */
    @SerializedName("count")
    private int mMaxPictureCount;

    @SerializedName("success")
    private String mSuccessCallback;

    @SerializedName("fail")
    private String mFailCallback;

    @SerializedName("cancel")
    private String mCancelCallback;

    public String getCancelCallback() {
        return mCancelCallback;
    }

    public String getFailCallback() {
        return mFailCallback;
    }

    public int getMaxPictureCount() {
        return mMaxPictureCount;
    }

    public String getSuccessCallback() {
        return mSuccessCallback;
    }

    public void setCancelCallback(String cancelCallback) {
        this.mCancelCallback = cancelCallback;
    }

    public void setFailCallback(String failCallback) {
        this.mFailCallback = failCallback;
    }

    public void setMaxPictureCount(int maxPictureCount) {
        this.mMaxPictureCount = maxPictureCount;
    }

    public void setSuccessCallback(String successCallback) {
        this.mSuccessCallback = successCallback;
    }
}
