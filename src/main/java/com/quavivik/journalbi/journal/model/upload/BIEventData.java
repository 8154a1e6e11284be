/*
 * Behaviour event record carried in the batch upload's eventInfo list. It extends BICommonData
 * with event type, event ID, event JSON, label, activity, trigger count, session ID and extra data
 * under the keys a1 to a8.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIExtraData;

public class BIEventData extends BICommonData {

    // 事件类型标识
    @SerializedName("a1")
    private String mEventType;


    // 事件注册ID
    @SerializedName("a2")
    private String mEventID;


    // event_id对应的json字符串
    @SerializedName("a3")
    private BIExtraData mEventJson;


    // 点击的标签内容定义,方便统计标签内容的点击率
    @SerializedName("a4")
    private String mLabel;


    // 事件所在的模块
    @SerializedName("a5")
    private String mActivity;


    // 事件触发次数
    @SerializedName("a6")
    private String mEventTriggerCount;


    // 用户设备在使用本应用期间生成的 sessionID
    @SerializedName("a7")
    private String mSessionID;


    // 业务方自定义数据不为空时,传递业务字段(字段作用业务方定,BISDK 不解析)
    @SerializedName("a8")
    private BIExtraData mExtJson;





    public String getActivity() {

        return mActivity;
    }

    public String getEventID() {

        return mEventID;
    }

    /**
     * Both the event JSON (a3) and the extra data (a8) use BIExtraData, so an event can carry two
     * separate blobs, and setting one does not fill the other.
     */
    public BIExtraData getEventJson() {

        return mEventJson;
    }

    /**
     * The trigger count is a String, so it serialises as a JSON string, for example "3" rather
     * than 3, and must be parsed before any arithmetic.
     */
    public String getEventTriggerCount() {

        return mEventTriggerCount;
    }

    public String getEventType() {

        return mEventType;
    }

    public BIExtraData getExtJson() {

        return mExtJson;
    }

    public String getLabel() {

        return mLabel;
    }

    /**
     * The session ID uses key a7 here but a1 in BIActivityLogData, because keys are defined per
     * class and not shared.
     */
    public String getSessionID() {

        return mSessionID;
    }


    public void setActivity(String activity) {

        mActivity = activity;
    }

    public void setEventID(String eventID) {

        mEventID = eventID;
    }

    public void setEventJson(BIExtraData eventJson) {

        mEventJson = eventJson;
    }

    public void setEventTriggerCount(String eventTriggerCount) {

        mEventTriggerCount = eventTriggerCount;
    }

    public void setEventType(String eventType) {

        mEventType = eventType;
    }

    public void setExtJson(BIExtraData extJson) {

        mExtJson = extJson;
    }

    public void setLabel(String label) {

        mLabel = label;
    }

    public void setSessionID(String sessionID) {

        mSessionID = sessionID;
    }

}
