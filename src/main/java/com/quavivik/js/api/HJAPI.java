/*
 * Mutable holder of one tagged service's base URL for each of the alpha, beta and release
 * environments. HJAPIConfig stores these by tag, and NetworkAPI.getUrl picks one for the current
 * environment.
 */
package com.quavivik.js.api;

public class HJAPI {

    /**
     * The key under which HJAPIConfig registers this entry. setTag does not re-key an entry that
     * is already in the map.
     */
    private String mTag;

    private String mAlphaUrl;

    private String mBetaUrl;

    private String mReleaseUrl;

    public HJAPI(String tag, String alphaUrl, String betaUrl, String releaseUrl) {
        mTag = tag;
        mAlphaUrl = alphaUrl;
        mBetaUrl = betaUrl;
        mReleaseUrl = releaseUrl;
    }

    public String getAlphaUrl() {
        return mAlphaUrl;
    }

    public String getBetaUrl() {
        return mBetaUrl;
    }

    public String getReleaseUrl() {
        return mReleaseUrl;
    }

    public String getTag() {
        return mTag;
    }

    public void setAlphaUrl(String AlphaUrl) {
        this.mAlphaUrl = AlphaUrl;
    }

    public void setBetaUrl(String betaUrl) {
        this.mBetaUrl = betaUrl;
    }

    public void setReleaseUrl(String releaseUrl) {
        this.mReleaseUrl = releaseUrl;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }
}
