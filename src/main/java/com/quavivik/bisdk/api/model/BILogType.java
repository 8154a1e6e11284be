/*
 * Lists the report categories, each paired with an int code. getValue gives the code, and to()
 * maps a code back to its constant.
 */
package com.quavivik.bisdk.api.model;

public enum BILogType {

    CLIENT(7),

    EVENT(3),

    ACTIVITY(2),

    ERROR(4),

    UPLOAD_FILE(0);

    int mLogType;

    BILogType(int logType)
    {
        this.mLogType = logType;
    }

    /**
     * Each constant round-trips through to(getValue()). Any other code, such as 1, 5, 6 or a
     * negative value, falls back to EVENT rather than failing, so a bad code is never reported.
     */
    public static BILogType to(int logType)
    {
        BILogType result;
        switch (logType)
        {
            case 0:
                result = UPLOAD_FILE;
                break;
            case 2:
                result = ACTIVITY;
                break;
            case 3:
                result = EVENT;
                break;
            case 4:
                result = ERROR;
                break;
            case 7:
                result = CLIENT;
                break;
            default:
                result = EVENT;
                break;
        }
        return result;
    }

    public int getValue()
    {
        return mLogType;
    }
}
