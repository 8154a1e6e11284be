package com.quavivik.dsp.api.entity;

import com.a.a.a.c;

/**
 * Both ids are plain strings and stay null until set. Nothing here checks them.
 */
public class VisitID {
    @c(a = "b1")
    private String mDeviceId;
    @c(a = "b4")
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
