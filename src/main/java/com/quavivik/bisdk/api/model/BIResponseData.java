package com.quavivik.bisdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.GsonUtils;

import java.io.Serializable;

/**
 * The collector's answer to an upload: a status and a message.
 */
public class BIResponseData implements Serializable {

    @SerializedName("status")
    private int mStatus;

    @SerializedName("message")
    private String mMessage;

    @Override
    public String toString() {
        return GsonUtils.optToJsonString(this);
    }
}
