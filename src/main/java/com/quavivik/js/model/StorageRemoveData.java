/*
 * Gson model holding one "key"; it has no setter, so only deserialization fills it in.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class StorageRemoveData implements BaseJSModelData{

    @SerializedName("key")
    private String mKey;

    public String getKey() {
        return mKey;
    }
}
