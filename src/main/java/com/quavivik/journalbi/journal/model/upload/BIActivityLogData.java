/*
 * Page-visit record carried in the batch upload's activityInfo list. It extends BICommonData with
 * session ID, start and end time, activity name, duration and extra data under the keys a1 to a6.
 * The start and end timestamps are strings while duration is a long, and nothing here derives one
 * from the others, so whoever fills the record must set each value.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIExtraData;

public class BIActivityLogData extends BICommonData {

    // 用户设备在使用本应用期间生成的 sessionID
    @SerializedName("a1")
    private String mSessionID;


    // 用户进入当前模块,记录当前的时间戳毫秒
    @SerializedName("a2")
    private String mStartMillis;

    // 用户离开当前模块,记录当前的时间戳毫秒
    @SerializedName("a3")
    private String mEndMillis;

    // Activity 模块名
    @SerializedName("a4")
    private String mActivityName;

    // 使用时长(毫秒)
    @SerializedName("a5")
    private long mDuration;

    // 业务方自定义数据不为空时,传递业务字段(字段作用业务方定,BISDK 不解析)
    @SerializedName("a6")
    private BIExtraData mExtJson;




    public String getActivityName() {

        return mActivityName;
    }

    /**
     * Duration defaults to 0 when a stored record has no a5 key.
     */
    public long getDuration() {

        return mDuration;
    }

    public String getEndMillis() {

        return mEndMillis;
    }

    public BIExtraData getExtJson() {

        return mExtJson;
    }

    public String getSessionID() {

        return mSessionID;
    }

    public String getStartMillis() {

        return mStartMillis;
    }


    public void setActivityName(String activityName) {

        mActivityName = activityName;
    }

    public void setDuration(long duration) {

        mDuration = duration;
    }

    public void setEndMillis(String endMillis) {

        mEndMillis = endMillis;
    }

    public void setExtJson(BIExtraData extJson) {

        mExtJson = extJson;
    }

    public void setSessionID(String sessionID) {

        mSessionID = sessionID;
    }

    public void setStartMillis(String startMillis) {

        mStartMillis = startMillis;
    }

}
