/*
 * Gson model of the log-configuration response, adding upload settings to the fields inherited
 * from BIResponseData. Every flag is an int rather than a boolean, with its meaning given beside
 * the field. A key absent from the JSON therefore reads as 0: for example, onlywifi then allows
 * non-Wi-Fi uploads, and sort means largest to smallest. Callers compare against 0 and 1 rather
 * than testing truthiness.
 */
package com.quavivik.journalbi.journal.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BIResponseData;
import com.quavivik.restvolley.GsonUtils;

public class BILogConfigResponseData extends BIResponseData {

    // 日志上传间隔时间(秒)
    @SerializedName("interval")
    private int mInterval;

    // 是否非wifi网络不上传，0允许1不允许
    @SerializedName("onlywifi")
    private int mOnlyWifi;


    // app是否上传access_token ，1上传，0不上传
    @SerializedName("session")
    private int mSession;


    // 上传数据时间排序，1从小到大，0从大到小
    @SerializedName("sort")
    private int mSort;


    // 是否根据客户端传递的PackageName删除该应用，0不删除，1删除
    @SerializedName("killme")
    private int mKillMe;


    // 数据恢复上传 0不续传 1续传
    @SerializedName("resumelog")
    private int mResumeLog;


    // 扩展数据(字段作用业务方定,BISDK 不解析)
    @SerializedName("ext")
    private Object mExtraData;


    /**
     * The field is typed as Object, so after parsing it holds whatever generic structure Gson
     * builds for the ext value. Callers must check its runtime type before casting it.
     */
    public Object getExtraData() {
        return mExtraData;
    }

    public int getInterval() {
        return mInterval;
    }

    public int getKillMe() {
        return mKillMe;
    }

    public int getOnlyWifi() {
        return mOnlyWifi;
    }

    public int getResumeLog() {
        return mResumeLog;
    }

    public int getSession() {
        return mSession;
    }

    public int getSort() {
        return mSort;
    }


    public void setExtraData(Object extraData) {
        mExtraData = extraData;
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public void setKillMe(int killMe) {
        mKillMe = killMe;
    }

    public void setOnlyWifi(int onlyWifi) {
        mOnlyWifi = onlyWifi;
    }

    public void setResumeLog(int resumeLog) {
        mResumeLog = resumeLog;
    }

    public void setSession(int session) {
        mSession = session;
    }

    public void setSort(int sort) {
        mSort = sort;
    }

    /**
     * Renders the whole object as JSON through GsonUtils, so log output shows the config fields
     * under their serialised keys.
     */
    @Override
    public String toString() {

        return GsonUtils.optToJsonString(this);
    }
}
