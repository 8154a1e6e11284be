/*
 * Gson model for an image preview: a list of "urls" and a separate "current" url.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.util.ArrayList;

public class FilePreviewImageData implements BaseJSModelData{

    @SerializedName("current")
    private String mCurrentUrl;

    /**
     * This field is null when "urls" is absent, and nothing here checks that the current url
     * appears in the list.
     */
    @SerializedName("urls")
    private ArrayList<String> mUrls;

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    public ArrayList<String> getUrls() {
        return mUrls;
    }

    public void setCurrentUrl(String currentUrl) {
        this.mCurrentUrl = currentUrl;
    }

    public void setUrls(ArrayList<String> urls) {
        this.mUrls = urls;
    }
}
