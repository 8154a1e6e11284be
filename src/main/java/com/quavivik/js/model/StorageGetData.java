/*
 * Gson model carrying one "key"; with no setter, the key is filled only by deserialization.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class StorageGetData implements BaseJSModelData{

    @SerializedName("key")
    private String mKey;

    public String getKey() {
        return mKey;
    }
}
