package com.quavivik.js.model;

import com.a.a.a.c;
import com.quavivik.js.BaseJSModelData;

/**
 * No setter; getKey returns null unless the field is filled from outside.
 */
public class StorageGetData implements BaseJSModelData{

    @c(a = "key")
    private String mKey;

    public String getKey() {
        return mKey;
    }
}
