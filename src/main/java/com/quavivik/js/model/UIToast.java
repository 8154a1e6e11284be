package com.quavivik.js.model;

import com.a.a.a.c;
import com.quavivik.js.BaseJSModelData;

public class UIToast implements BaseJSModelData{

    @c(a = "message")
    private String mMessage;

    /**
     * Kept as a string; no number parsing or unit conversion happens in this class.
     */
    @c(a = "duration")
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
