package com.quavivik.js.model;

import com.a.a.a.c;
import com.quavivik.js.BaseJSModelData;

public class OpenURLResult implements BaseJSModelData{

    @c(a = "url")
    private String mURL;

    public String getURL() {
        return mURL;
    }

    /**
     * Stored as given; the url is not parsed or validated.
     */
    public void setURL(String URL) {
        this.mURL = URL;
    }
}
