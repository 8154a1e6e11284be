package com.quavivik.js.model;

import com.a.a.a.c;
import com.quavivik.js.BaseJSModelData;

/**
 * Read-only here: there is no setter, and getKey may return null.
 */
public class StorageRemoveData implements BaseJSModelData{

    @c(a = "key")
    private String mKey;

    public String getKey() {
        return mKey;
    }
}
