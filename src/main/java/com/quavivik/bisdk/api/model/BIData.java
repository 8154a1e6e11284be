/*
 * Describes one report (share, page, event, error, file upload or a plain activity record).
 * Instances come only from the nested builders, because the constructor is private. Each builder
 * creates its own BIData, fills a subset of fields, and returns that same object from build().
 * Calling the builder again after build() therefore still changes the object already handed out.
 * ShareBuilder and PageBuilder merge extra data passed in later into what they already hold. The
 * other builders replace it.
 */
package com.quavivik.bisdk.api.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class BIData {

    /**
     * Extra-data keys written by ErrorBuilder.setErrorCodeModel for the module, error code and
     * error info.
     */
    public static final String MODULE = "module";

    public static final String ERROR_CODE = "error_code";

    public static final String ERROR_INFO = "error_info";

    private String mActivityName;

    private Long mCount;

    private Long mDuration;

    private String mErrorProjectType;

    private BIExtraData mEventData;

    private String mEventID;

    private String mEventLabel;

    private String mEventTriggerCount;

    private String mEventType;

    private BIExtraData mExtraData;

    private String mStacktrace;

    private File mFile;

    /**
     * Private, so only the builders below can create instances.
     */
    private BIData() {}

    public String getActivityName()
    {
        return mActivityName;
    }

    public Long getCount()
    {
        return mCount;
    }

    public Long getDuration()
    {
        return mDuration;
    }

    public File getFile()
    {
        return mFile;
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

    public String getStacktrace()
    {
        return mStacktrace;
    }

    public void setActivityName(String activityName)
    {
        mActivityName = activityName;
    }

    public void setCount(Long count)
    {
        mCount = count;
    }

    public void setDuration(Long duration)
    {
        mDuration = duration;
    }

    public void setErrorProjectType(String errorProjectType)
    {
        mErrorProjectType = errorProjectType;
    }

    public void setEventData(BIExtraData eventData)
    {
        mEventData = eventData;
    }

    public void setEventID(String eventID)
    {
        mEventID = eventID;
    }

    public void setEventLabel(String eventLabel)
    {
        mEventLabel = eventLabel;
    }

    public void setEventTriggerCount(String eventTriggerCount)
    {
        mEventTriggerCount = eventTriggerCount;
    }

    public void setEventType(String eventType)
    {
        mEventType = eventType;
    }

    public void setExtraData(BIExtraData extraData)
    {
        mExtraData = extraData;
    }

    public void setFile(File file)
    {
        mFile = file;
    }

    public void setStacktrace(String stacktrace)
    {
        mStacktrace = stacktrace;
    }

    /** 网页链接分享事件 */
    public static final String EVENT_SHARE_ID = "300001";

    /**
     * The share builder writes these ID, type and key constants, so every ShareBuilder result
     * carries event ID "300001" and type "3000".
     */
    public static final String EVENT_SHARE_TYPE = "3000";

    public static final String EVENT_SHARE_KEY_PLATFORM = "platform";

    public static final String EVENT_SHARE_KEY_LINK = "link";

    /**
     * Desc: 分享事件的Builder, shareInfo 为空时不设置额外数据
     *
     * <p/>
     */
    public static class ShareBuilder {

        BIData mBIData = new BIData();

        /**
         * With a null shareInfo only the ID and type are set, and the extra data stays null until
         * setExtraData supplies some.
         */
        public ShareBuilder(BIShareInfo shareInfo)
        {
            mBIData.setEventID(EVENT_SHARE_ID);
            mBIData.setEventType(EVENT_SHARE_TYPE);
            if (shareInfo != null)
            {
                BIExtraData extraData = new BIExtraData();
                extraData.put(EVENT_SHARE_KEY_PLATFORM, shareInfo.getPlatform());
                extraData.put(EVENT_SHARE_KEY_LINK, shareInfo.getLink());
                mBIData.setExtraData(extraData);
            }
        }

        /**
         * Merges rather than replaces. Entries already held, such as platform and link, are copied
         * into the passed object, which is changed in place and becomes the new extra data.
         * Because the old entries are applied last, they win on a shared key if putAll overwrites
         * like a Map. For example, passing {link: "a", x: 1} after the constructor stored
         * {platform: "p", link: "b"} gives {link: "b", x: 1, platform: "p"}. A null argument is
         * ignored.
         */
        public ShareBuilder setExtraData(BIExtraData extraData)
        {
            if (extraData != null)
            {
                if (mBIData.getExtraData() != null)
                {
                    extraData.putAll(mBIData.getExtraData());
                }
                mBIData.setExtraData(extraData);
            }
            return this;
        }
        
        /**
         * Returns the builder's own instance rather than a copy, so later setter calls still
         * affect it.
         */
        public BIData build()
        {
            return mBIData;
        }
    }

    /**
     * Desc: 页面事件的Builder
     *
     * <p/>
     */
    public static class PageBuilder {

        /**
         * Key under which the page name is stored in the extra data.
         */
        static final String PARENT = "parent";

        BIData mBIData = new BIData();

        /**
         * Always creates extra data holding "parent", so a later setExtData always merges instead
         * of starting empty.
         */
        public PageBuilder(String activityName)
        {
            BIExtraData extraData = new BIExtraData();
            // this.getClass() is PageBuilder itself. A null or empty name therefore records
            // "com.quavivik.bisdk.api.model.BIData$PageBuilder", not the caller's class.
            String name = TextUtils.isEmpty(activityName) ? this.getClass().getName() : activityName;
            extraData.put(PARENT, name);
            mBIData.setExtraData(extraData);
        }

        /**
         * Same merge as ShareBuilder.setExtraData: the caller's object is changed in place, and
         * the existing "parent" entry is applied after it, so "parent" keeps the constructor's
         * value on a clash.
         */
        public PageBuilder setExtData(BIExtraData extData)
        {
            if (extData != null)
            {
                if (mBIData.getExtraData() != null)
                {
                    extData.putAll(mBIData.getExtraData());
                }
                mBIData.setExtraData(extData);
            }
            return this;
        }

        public BIData build()
        {
            return mBIData;
        }

    }

    /**
     * Desc: 事件的Builder
     *
     * <p/>
     */
    public static class EventBuilder {

        BIData mBIData = new BIData();

        /**
         * Uses the fully qualified class name of the Context as the activity name, or "" when the
         * context is null.
         */
        public EventBuilder(Context context, String eventId)
        {
            this(context != null ? context.getClass().getName() : "", eventId);
        }

        /**
         * No checks: a null or empty eventId or activityName is stored unchanged.
         */
        public EventBuilder(String activityName, String eventId)
        {
            mBIData.setEventID(eventId);
            mBIData.setActivityName(activityName);
        }

        public EventBuilder setCount(Long count)
        {
            mBIData.setCount(count);
            return this;
        }

        public EventBuilder setDuration(Long duration)
        {
            mBIData.setDuration(duration);
            return this;
        }

        /**
         * Event data is a separate field from extra data; setting one leaves the other untouched.
         */
        public EventBuilder setEventData(BIExtraData extData)
        {
            mBIData.setEventData(extData);
            return this;
        }

        public EventBuilder setEventLabel(String lable)
        {
            mBIData.setEventLabel(lable);
            return this;
        }

        /**
         * The trigger count is stored as a String, unlike the Long count set by setCount.
         */
        public EventBuilder setEventTriggerCount(String count)
        {
            mBIData.setEventTriggerCount(count);
            return this;
        }

        public EventBuilder setEventType(String type)
        {
            mBIData.setEventType(type);
            return this;
        }

        /**
         * Replaces any earlier extra data outright; nothing is merged.
         */
        public EventBuilder setExtData(BIExtraData extData)
        {
            mBIData.setExtraData(extData);
            return this;
        }

        public BIData build()
        {
            return mBIData;
        }

    }

    /**
     * Desc: 错误实体的Builder
     *
     * <p/>
     */
    public static class ErrorBuilder {

        BIData mBIData = new BIData();

        public ErrorBuilder(Context context)
        {
            this(context != null ? context.getClass().getName() : "");
        }

        public ErrorBuilder(String activityName)
        {
            mBIData.setActivityName(activityName);
        }

        /**
         * Builds a fresh map of module, error code and error info, replacing any earlier extra
         * data. Calling setExtData afterwards discards this map, so order matters. A null
         * codeModel throws a NullPointerException on the first getter call.
         */
        public ErrorBuilder setErrorCodeModel(BIErrorCodeModule codeModel)
        {
            BIExtraData extraData = new BIExtraData();
            extraData.put(MODULE, codeModel.getErrorModule());
            extraData.put(ERROR_CODE, codeModel.getErrorCode());
            extraData.put(ERROR_INFO, codeModel.getErrorInfo());
            mBIData.setExtraData(extraData);
            return this;
        }

        /**
         * The message is kept in the stacktrace field.
         */
        public ErrorBuilder setErrorMessage(String message)
        {
            mBIData.setStacktrace(message);
            return this;
        }

        public ErrorBuilder setExtData(BIExtraData extData)
        {
            mBIData.setExtraData(extData);
            return this;
        }

        public ErrorBuilder setProjectType(String type)
        {
            mBIData.setErrorProjectType(type);
            return this;
        }

        public BIData build()
        {
            return mBIData;
        }
    }

    /**
     * Desc: 上传文件的Builder
     *
     * <p/>
     */
    public static class UploadFileBuilder {

        BIData mBIData = new BIData();

        /**
         * The file is stored as given, even if null. The activity name follows the same Context
         * rule as the other builders: full class name, or "" for null.
         */
        public UploadFileBuilder(Context context, File uploadFile)
        {
            mBIData.setFile(uploadFile);
            mBIData.setActivityName(context != null ? context.getClass().getName() : "");
        }

        public UploadFileBuilder setExtData(BIExtraData extData)
        {
            mBIData.setExtraData(extData);
            return this;
        }

        public BIData build()
        {
            return mBIData;
        }
    }

    /**
     * Adds nothing to DefaultBuilder. Its setExtData returns the DefaultBuilder type, so chained
     * calls lose the ActivityBuilder type.
     */
    public static class ActivityBuilder extends DefaultBuilder {

        public ActivityBuilder(Context context)
        {
            super(context);
        }

        public ActivityBuilder(String activityName)
        {
            super(activityName);
        }

    }

    /**
     * Sets only the activity name and optional extra data; every other field stays null.
     */
    public static class DefaultBuilder {

        BIData mBIData = new BIData();

        public DefaultBuilder(Context context)
        {
            this(context != null ? context.getClass().getName() : "");
        }

        public DefaultBuilder(String activityName)
        {
            mBIData.setActivityName(activityName);
        }

        public DefaultBuilder setExtData(BIExtraData extData)
        {
            mBIData.setExtraData(extData);
            return this;
        }

        public BIData build()
        {
            return mBIData;
        }

    }
}
