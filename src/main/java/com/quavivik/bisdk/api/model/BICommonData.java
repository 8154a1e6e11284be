/*
 * Holds the shared client parameters of a report as a Serializable bean. Each field carries a Gson
 * @SerializedName taken from BICommonDataKey, so JSON uses the short keys "c0" to "cb" rather than
 * the field names. The getters and setters only read and write fields, with no checks. String
 * fields stay null until set, and the timestamp stays 0.
 */
package com.quavivik.bisdk.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** 公用参数实体 */
public class BICommonData implements Serializable {

    /**
     * The JSON name comes from the BICommonDataKey constant, so changing a constant there changes
     * the wire key for this field without touching this class.
     */
    @SerializedName(BICommonDataKey.KEY_APP_KEY)
    private String mAppKey; // 应用Key

    @SerializedName(BICommonDataKey.KEY_CHANNEL)
    private String mChannel; // 渠道号

    @SerializedName(BICommonDataKey.KEY_DEVICE_ID)
    private String mDeviceID; // 设备ID

    @SerializedName(BICommonDataKey.KEY_OS_VERSION)
    private String mOSVersion; // 操作系统版本

    @SerializedName(BICommonDataKey.KEY_RESOLUTION)
    private String mResolution; // 分辨率

    /**
     * The formatted time string ("c8") is kept apart from the numeric mTimestamp ("cb"); both are
     * written, and nothing here keeps the two in step.
     */
    @SerializedName(BICommonDataKey.KEY_TIME)
    private String mTime; // 时间

    @SerializedName(BICommonDataKey.KEY_USERID)
    private String mUserID; // 用户ID

    @SerializedName(BICommonDataKey.KEY_VERSION)
    private String mVersion; // 应用版本

    @SerializedName(BICommonDataKey.KEY_DEVICE_NAME)
    private String mDeviceName;

    @SerializedName(BICommonDataKey.KEY_NETWORK)
    private String mNetwork;

    @SerializedName(BICommonDataKey.KEY_MCCMNC)
    private String mMCCMNC;

    /**
     * A primitive long, so it is never null. Under Gson's default settings, unset String fields
     * are left out of the JSON, while this one is always written, as 0 if setTimestamp was never
     * called.
     */
    @SerializedName(BICommonDataKey.KEY_TIMESTAMP)
    private long mTimestamp;

    public String getAppKey()
    {
        return mAppKey;
    }

    public String getChannel()
    {
        return mChannel;
    }

    public String getDeviceID()
    {
        return mDeviceID;
    }

    public String getDeviceName()
    {
        return mDeviceName;
    }

    public String getMCCMNC()
    {
        return mMCCMNC;
    }

    public String getNetwork()
    {
        return mNetwork;
    }

    public String getOSVersion()
    {
        return mOSVersion;
    }

    public String getResolution()
    {
        return mResolution;
    }

    public String getTime()
    {
        return mTime;
    }

    public long getTimestamp()
    {
        return mTimestamp;
    }

    public String getUserID()
    {
        return mUserID;
    }

    public String getVersion()
    {
        return mVersion;
    }

    public void setAppKey(String appKey)
    {
        mAppKey = appKey;
    }

    public void setChannel(String channel)
    {
        mChannel = channel;
    }

    public void setDeviceID(String deviceID)
    {
        mDeviceID = deviceID;
    }

    public void setDeviceName(String deviceName)
    {
        mDeviceName = deviceName;
    }

    public void setMCCMNC(String mccmnc)
    {
        mMCCMNC = mccmnc;
    }

    public void setNetwork(String network)
    {
        mNetwork = network;
    }

    public void setOSVersion(String OSVersion)
    {
        mOSVersion = OSVersion;
    }

    public void setResolution(String resolution)
    {
        mResolution = resolution;
    }

    public void setTime(String time)
    {
        mTime = time;
    }

    /**
     * No range check: any long, including 0 or a negative value, is stored as given.
     */
    public void setTimestamp(long timestamp)
    {
        mTimestamp = timestamp;
    }

    public void setUserID(String userID)
    {
        mUserID = userID;
    }

    public void setVersion(String version)
    {
        mVersion = version;
    }
}
