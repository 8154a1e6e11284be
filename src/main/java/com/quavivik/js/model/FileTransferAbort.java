package com.quavivik.js.model;

import com.a.a.a.c;
import com.quavivik.js.BaseJSModelData;

public class FileTransferAbort implements BaseJSModelData{

    @c(a = "uri")
    private String mUri;

    public String getUri() {
        return mUri;
    }

    /**
     * Stored as given; no check that the uri is well formed.
     */
    public void setUri(String uri) {
        this.mUri = uri;
    }
}
