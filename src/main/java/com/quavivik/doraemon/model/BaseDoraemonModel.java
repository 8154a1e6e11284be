package com.quavivik.doraemon.model;

import com.a.a.a.c;
import com.quavivik.framework.api.model.BaseAPIModel;

public class BaseDoraemonModel extends BaseAPIModel {
    @c(a = "status")
    private int mCode;

    @c(a = "message")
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
