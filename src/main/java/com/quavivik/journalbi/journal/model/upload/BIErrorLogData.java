/*
 * Error record carried in the batch upload's errorInfo list. It extends BICommonData with a stack
 * trace, the activity current at the time, extra data and a project type under the keys a1 to a4.
 * The stack trace is a single string, so the whole trace is serialised as one JSON value.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIExtraData;

public class BIErrorLogData extends BICommonData {

    // 异常信息(堆栈信息)
    @SerializedName("a1")
    private String mStacktrace;


    // 异常发生时当前的 Activity
    @SerializedName("a2")
    private String mActivityName;

    // 业务方自定义数据不为空时,传递业务字段(字段作用业务方定,BISDK 不解析)
    @SerializedName("a3")
    private BIExtraData mExtJson;



    // 项目类型
    @SerializedName("a4")
    private String mProjectType;



    public String getActivityName() {

        return mActivityName;
    }

    public BIExtraData getExtJson() {

        return mExtJson;
    }

    /**
     * Project type is a free string under a4 and has no fixed set of values here.
     */
    public String getProjectType() {

        return mProjectType;
    }

    public String getStacktrace() {

        return mStacktrace;
    }


    public void setActivityName(String activityName) {

        mActivityName = activityName;
    }

    public void setExtJson(BIExtraData extJson) {

        mExtJson = extJson;
    }

    public void setProjectType(String projectType) {

        mProjectType = projectType;
    }

    public void setStacktrace(String stacktrace) {

        mStacktrace = stacktrace;
    }

}
