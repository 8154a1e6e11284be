/*
 * Mutable holder for one log entry: a message, an HJLogType and an int from value.
 */
package com.quavivik.js.model;

public class HJWebViewLog {
    /**
     * Leaves every field at its default: from is 0, and message and type are null.
     */
    public HJWebViewLog() {

    }

    public HJWebViewLog(String message, HJLogType type, int from) {
        mMessage = message;
        mType = type;
        mFrom = from;
    }

    /**
     * Candidate values for the from field; it is a plain int, so the constructor and setFrom
     * accept any number, not just 0 or 1.
     */
    public static final int WEB = 0;
    public static final int NATIVE = 1;

    private int mFrom;
    private String mMessage;
    private HJLogType mType;

    public int getFrom() {
        return mFrom;
    }

    public String getMessage() {
        return mMessage;
    }

    public HJLogType getType() {
        return mType;
    }

    public void setFrom(int mFrom) {
        this.mFrom = mFrom;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public void setType(HJLogType mType) {
        this.mType = mType;
    }
}
