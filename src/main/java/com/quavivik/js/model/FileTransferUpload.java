/*
 * Gson model with a "uri" and a "mimeType" string; the MIME type is free text and is not matched
 * against the constants in UploadAPI.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class FileTransferUpload implements BaseJSModelData{

    @SerializedName("uri")
    private String mUri;

    @SerializedName("mimeType")
    private String mMimeType;

    public String getMimeType() {
        return mMimeType;
    }

    public String getUri() {
        return mUri;
    }

    public void setMimeType(String mimeType) {
        this.mMimeType = mimeType;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }
}
