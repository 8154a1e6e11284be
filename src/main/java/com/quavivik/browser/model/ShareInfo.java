package com.quavivik.browser.model;

import com.a.a.a.c;
import com.quavivik.js.BaseJSModelData;

public class ShareInfo implements BaseJSModelData {

    @c(a = "description")
    private String mDescription;
    @c(a = "extraData")
    private String mExtraData;
    @c(a = "imageUrl")
    private String mImageUrl;
    @c(a = "link")
    private String mLink;
    @c(a = "title")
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
