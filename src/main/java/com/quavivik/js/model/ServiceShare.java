/*
 * Gson model of share content: a "link", an "imageUrl", a "description", a "state" and two titles.
 * All six fields are plain strings with no defaults, so any key missing from the JSON leaves its
 * field null.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class ServiceShare implements BaseJSModelData{

    @SerializedName("link")
    private String mLink;

    /**
     * Read from "shareTitle" and kept apart from mTitle, which is read from "title"; the two can
     * differ, and neither falls back to the other.
     */
    @SerializedName("shareTitle")
    private String mShareTitle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("imageUrl")
    private String mImageUrl;

    /**
     * Free text; nothing here limits it to a fixed set of values.
     */
    @SerializedName("state")
    private String mState;

    public String getDescription() {
        return mDescription;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLink() {
        return mLink;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public String getState() {
        return mState;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.mLink = link;
    }

    public void setShareTitle(String shareTitle) {
        this.mShareTitle = shareTitle;
    }

    public void setState(String state) {
        this.mState = state;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
