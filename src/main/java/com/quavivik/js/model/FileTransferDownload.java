/*
 * Gson model with a single "uri" string, which it keeps exactly as deserialized or set.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class FileTransferDownload implements BaseJSModelData{

    @SerializedName("uri")
    private String mUri;

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }
}
