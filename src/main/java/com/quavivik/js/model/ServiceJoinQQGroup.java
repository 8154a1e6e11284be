/*
 * Gson model holding one token string under a single JSON key; the token is stored and returned
 * unchanged, with no parsing or checks.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class ServiceJoinQQGroup implements BaseJSModelData{

    @SerializedName("QQToken")
    private String mQQToken;

    public String getQQToken() {
        return mQQToken;
    }

    public void setQQToken(String QQToken) {
        this.mQQToken = QQToken;
    }
}
