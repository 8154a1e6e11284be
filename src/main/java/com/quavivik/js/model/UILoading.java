/*
 * Gson model with an "action" string, a "title" and a "masked" flag.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class UILoading implements BaseJSModelData{

    /**
     * These are the two action strings this class names; mAction accepts any string, so other
     * values are stored as given.
     */
    public static final String ACTION_SHOW = "show";
    public static final String ACTION_HIDE = "hide";

    @SerializedName("action")
    private String mAction;

    @SerializedName("title")
    private String mTitle;

    /**
     * A primitive boolean, so it reads as false when "masked" is absent.
     */
    @SerializedName("masked")
    private boolean mMasked;

    public String getAction() {
        return mAction;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isMasked() {
        return mMasked;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public void setMasked(boolean masked) {
        this.mMasked = masked;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
