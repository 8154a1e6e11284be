/*
 * Gson model holding one "uri" string, which is stored and returned unchanged.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class FileTransferAbort implements BaseJSModelData{

    @SerializedName("uri")
    private String mUri;

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }
}
