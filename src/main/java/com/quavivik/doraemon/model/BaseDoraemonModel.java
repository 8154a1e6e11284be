/*
 * Base for server responses, where Gson maps the JSON "status" to the code and "message" to the
 * message, overriding BaseAPIModel's code accessors.
 */
package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.framework.api.model.BaseAPIModel;

public class BaseDoraemonModel extends BaseAPIModel {
    @SerializedName("status")
    private int mCode;

    @SerializedName("message")
    private String mMessage;

    @Override
    public int getCode() {
        return this.mCode;
    }

    public String getMessage() {
        return this.mMessage;
    }

    @Override
    public void setCode(int code) {
        this.mCode = code;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }
}
