/*
 * Holds a hybrid package description read by Gson: a name, a version and an entries map from keys
 * to file names.
 */
package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class HJKitHybridPackageConfig implements Serializable {
    @SerializedName("entries")
    private HashMap<String, String> mEntries;

    @SerializedName("name")
    private String mName;

    @SerializedName("version")
    private String mVersion;

    /**
     * The map starts empty so getMainFileName returns null instead of throwing when no entries are
     * set; setEntries(null) or a JSON null brings back the throw.
     */
    public HJKitHybridPackageConfig() {
        this.mEntries = new HashMap<String, String>();
    }

    public HashMap<String, String> getEntries() {
        return this.mEntries;
    }

    /**
     * The "index" entry names the main file; returns null when that key is absent.
     */
    public String getMainFileName() {

        return getEntries().get("index");
    }

    public String getName() {
        return this.mName;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public void setEntries(HashMap<String, String> entries) {
        this.mEntries = entries;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }
}
