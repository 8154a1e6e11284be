/*
 * One entry of an update check, filled by Gson from the named JSON keys: download URL, MD5 hash,
 * name, type, version, a force flag and a base online URL.
 */
package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

public class HJResourceUpdateModel {
    @SerializedName("baseOnlineUrl")
    private String mBaseOnlineUrl;

    @SerializedName("downloadUrl")
    private String mDownloadUrl;

    /**
     * False when the JSON omits "force".
     */
    @SerializedName("force")
    private boolean mForce;

    /**
     * Compared case sensitively with the MD5 computed from the downloaded file, so its letter case
     * must match MD5Util's output.
     */
    @SerializedName("hash")
    private String mHash;

    @SerializedName("name")
    private String mName;

    /**
     * Kept as a raw string; nothing here converts it to HJKitResourceType.
     */
    @SerializedName("type")
    private String mType;

    /**
     * Becomes a folder in the save path, so a value that climbs out of the offline folder makes
     * onHandleResource refuse the download.
     */
    @SerializedName("version")
    private String mVersion;

    public String getBaseOnlineUrl() {
        return this.mBaseOnlineUrl;
    }

    public String getDownloadUrl() {
        return this.mDownloadUrl;
    }

    public String getHash() {
        return this.mHash;
    }

    public String getName() {
        return this.mName;
    }

    public String getType() {
        return this.mType;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public boolean isForce() {
        return this.mForce;
    }

    public void setBaseOnlineUrl(String url) {
        this.mBaseOnlineUrl = url;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public void setForce(boolean force) {
        this.mForce = force;
    }

    public void setHash(String hash) {
        this.mHash = hash;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }
}
