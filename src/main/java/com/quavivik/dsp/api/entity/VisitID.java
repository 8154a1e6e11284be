/*
 * VisitID is a Gson model that maps the short JSON keys "b1" and "b4" onto descriptively named
 * getters and setters.
 */
package com.quavivik.dsp.api.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Both fields stay null when their keys are missing from the JSON.
 */
public class VisitID {
    @SerializedName("b1")
    private String mDeviceId;
    @SerializedName("b4")
    private String mHJUserId;

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getHJUserId() {
        return mHJUserId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setHJUserId(String HJUserId) {
        mHJUserId = HJUserId;
    }
}
