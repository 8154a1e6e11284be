package com.quavivik.bisdk.api.model;

/**
 * The platform and the link of one share, read by ShareBuilder.
 */
public class BIShareInfo {

    private final String mPlatform;

    private final String mLink;

    public BIShareInfo(String platform, String link) {
        mPlatform = platform;
        mLink = link;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getLink() {
        return mLink;
    }
}
