/*
 * Gson model pairing a string "key" with a "value" of any JSON type.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class StorageSetData implements BaseJSModelData{

    @SerializedName("key")
    private String mKey;

    /**
     * Declared as Object, so its runtime type depends on the JSON value; readers must check it
     * before casting.
     */
    @SerializedName("value")
    private Object mValue;

    public String getKey() {
        return mKey;
    }

    public Object getValue() {
        return mValue;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public void setValue(Object value) {
        this.mValue = value;
    }
}
