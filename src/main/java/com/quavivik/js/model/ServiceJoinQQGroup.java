package com.quavivik.js.model;

import com.a.a.a.c;
import com.quavivik.js.BaseJSModelData;

public class ServiceJoinQQGroup implements BaseJSModelData{

    @c(a = "QQToken")
    private String mQQToken;

    public String getQQToken() {
        return mQQToken;
    }

    /**
     * Stored as given; the token is never checked here.
     */
    public void setQQToken(String QQToken) {
        this.mQQToken = QQToken;
    }
}
