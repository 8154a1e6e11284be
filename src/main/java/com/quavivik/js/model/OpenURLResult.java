/*
 * Gson model carrying one "url" string, stored and returned with no parsing or validation.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class OpenURLResult implements BaseJSModelData{

    @SerializedName("url")
    private String mURL;

    public String getURL() {
        return mURL;
    }

    public void setURL(String URL) {
        this.mURL = URL;
    }
}
