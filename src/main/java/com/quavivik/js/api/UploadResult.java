/*
 * Gson model of an upload reply: code and message come from BaseRequestData, and the "data" object
 * carries the uploaded file's "url".
 */
package com.quavivik.js.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadResult extends BaseRequestData{

    public class UploadInfo implements Serializable{

        @SerializedName("url")
        private String mUrl;

        public String getUrl() {
            return mUrl;
        }
    }

    @SerializedName("data")
    private UploadInfo mUploadInfo;

    /**
     * Returns null for the results UploadAPI builds on failure, since those set only code and
     * message.
     */
    public UploadInfo getUploadInfo() {
        return mUploadInfo;
    }
}
