/*
 * Gson model for an alert with a "title", a "message" and a "buttonTitle", all plain strings.
 * Nothing has a default, so a missing key leaves its field null, and any fallback text must come
 * from the code that shows the alert.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class UIAlert implements BaseJSModelData{

    @SerializedName("title")
    private String mTitle;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("buttonTitle")
    private String mButtonTitle;

    public String getButtonTitle() {
        return mButtonTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.mButtonTitle = buttonTitle;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
