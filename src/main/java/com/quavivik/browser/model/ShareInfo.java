/*
 * Carries a page's share request as JSON. Gson maps the keys description, extraData, imageUrl,
 * link and title onto the fields. ShareInfoDataProcessor casts its model data to this type and
 * hands it on unchanged to the registered share callback, which reads the values through the
 * getters.
 */
package com.quavivik.browser.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class ShareInfo implements BaseJSModelData {

    @SerializedName("description")
    private String mDescription;
    /**
     * Kept as a raw string; nothing here parses it.
     */
    @SerializedName("extraData")
    private String mExtraData;
    @SerializedName("imageUrl")
    private String mImageUrl;
    @SerializedName("link")
    private String mLink;
    @SerializedName("title")
    private String mTitle;

    public String getDescription() {
        return mDescription;
    }

    public String getExtraData() {
        return mExtraData;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLink() {
        return mLink;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setExtraData(String extraData) {
        mExtraData = extraData;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
