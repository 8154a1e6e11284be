/*
 * API model that Gson fills from the JSON keys traceid, startTimestamp, endTimestamp, message and
 * status. Its code accessors override the base model's accessors and are backed by the status key.
 * The string fields start as empty strings, not null, and the timestamps are kept as strings.
 */
package com.quavivik.js.api;

import com.google.gson.annotations.SerializedName;
import com.quavivik.framework.api.model.BaseAPIModel;

public class BaseRequestData extends BaseAPIModel {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 9158665957446768147L;

    //traceId
    @SerializedName("traceid")
    private String mTraceId = "";

    //开始时间戳
    @SerializedName("startTimestamp")
    private String mStartTimeStamp = "";

    //结束时间戳
    @SerializedName("endTimestamp")
    private String mEndTimeStamp = "";

    @SerializedName("message")
    private String mMessage = "";

    //响应的状态值
    @SerializedName("status")
    private int mCode;

    public void setTraceId(String mTraceId) {
        this.mTraceId = mTraceId;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public void setStartTimeStamp(String mStartTimeStamp) {
        this.mStartTimeStamp = mStartTimeStamp;
    }

    public String getStartTimeStamp() {
        return mStartTimeStamp;
    }

    public void setEndTimeStamp(String mEndTimeStamp) {
        this.mEndTimeStamp = mEndTimeStamp;
    }

    public String getEndTimeStamp() {
        return mEndTimeStamp;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    @Override
    public int getCode() {
        return mCode;
    }
}
