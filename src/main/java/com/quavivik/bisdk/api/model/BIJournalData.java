/*
 * Mutable report record implementing BaseJournalData. It carries the same fields as BIData, plus a
 * log type, an action, a numeric timestamp, and the file under the name mUploadFile. There is no
 * builder: every field is set directly, and the activity name can be set from a String or from an
 * Activity. toString shows only the event ID and type.
 */
package com.quavivik.bisdk.api.model;

import android.app.Activity;

import com.quavivik.basejournal.models.BaseJournalData;

import java.io.File;

public class BIJournalData implements BaseJournalData {

    private String mActivityName;

    private BIAction mBIAction;

    private Long mCount;

    private Long mDuration;

    private String mErrorProjectType;

    private BIExtraData mEventData;

    private String mEventID;

    private String mEventLabel;

    private String mEventTriggerCount;

    private String mEventType;

    private BIExtraData mExtraData;

    private BILogType mLogType;

    private String mStacktrace;

    /**
     * A primitive, so it reads 0 until setTimeStamp is called.
     */
    private long mTimeStamp;

    private File mUploadFile;

    public String getActivityName()
    {
        return mActivityName;
    }

    public BIAction getBIAction()
    {
        return mBIAction;
    }

    public Long getCount()
    {
        return mCount;
    }

    public Long getDuration()
    {
        return mDuration;
    }

    public String getErrorProjectType()
    {
        return mErrorProjectType;
    }

    public BIExtraData getEventData()
    {
        return mEventData;
    }

    public String getEventID()
    {
        return mEventID;
    }

    public String getEventLabel()
    {
        return mEventLabel;
    }

    public String getEventTriggerCount()
    {
        return mEventTriggerCount;
    }

    public String getEventType()
    {
        return mEventType;
    }

    public BIExtraData getExtraData()
    {
        return mExtraData;
    }

    public BILogType getLogType()
    {
        return mLogType;
    }

    public String getStacktrace()
    {
        return mStacktrace;
    }

    public long getTimeStamp()
    {
        return mTimeStamp;
    }

    public File getUploadFile()
    {
        return mUploadFile;
    }

    /**
     * Stores Activity.getLocalClassName(), which drops the application's package prefix. This
     * differs from the fully qualified names that BIData's builders take from a Context. A null
     * activity throws a NullPointerException.
     */
    public void setActivityName(Activity activity)
    {
        this.mActivityName = activity.getLocalClassName();
    }

    /**
     * Stores the name unchanged, null included.
     */
    public void setActivityName(String activityName)
    {
        this.mActivityName = activityName;
    }

    public void setBIAction(BIAction BIAction)
    {
        this.mBIAction = BIAction;
    }

    public void setCount(Long count)
    {
        this.mCount = count;
    }

    public void setDuration(Long duration)
    {
        this.mDuration = duration;
    }

    public void setErrorProjectType(String errorProjectType)
    {
        this.mErrorProjectType = errorProjectType;
    }

    public void setEventData(BIExtraData eventData)
    {
        this.mEventData = eventData;
    }

    public void setEventID(String eventID)
    {
        this.mEventID = eventID;
    }

    public void setEventLabel(String eventLabel)
    {
        this.mEventLabel = eventLabel;
    }

    public void setEventTriggerCount(String eventTriggerCount)
    {
        this.mEventTriggerCount = eventTriggerCount;
    }

    public void setEventType(String eventType)
    {
        this.mEventType = eventType;
    }

    public void setExtraData(BIExtraData extraData)
    {
        this.mExtraData = extraData;
    }

    public void setLogType(BILogType logType)
    {
        this.mLogType = logType;
    }

    public void setStacktrace(String stacktrace)
    {
        this.mStacktrace = stacktrace;
    }

    public void setTimeStamp(long timeStamp)
    {
        this.mTimeStamp = timeStamp;
    }

    public void setUploadFile(File uploadFile)
    {
        this.mUploadFile = uploadFile;
    }

    /**
     * Prints only the event ID and type; unset values appear as "null", for example "eventID:
     * null,eventType: 3000".
     */
    @Override
    public String toString()
    {
        return String.format("eventID: %s,eventType: %s", mEventID, mEventType);
    }
}
