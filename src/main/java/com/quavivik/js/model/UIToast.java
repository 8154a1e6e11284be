/*
 * Gson model holding a toast "message" and a "duration".
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class UIToast implements BaseJSModelData{

    @SerializedName("message")
    private String mMessage;

    /**
     * Kept as a String rather than a number, so any conversion is left to the code that reads it.
     */
    @SerializedName("duration")
    private String mDuration;

    public String getDuration() {
        return mDuration;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setDuration(String duration) {
        this.mDuration = duration;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }
}
