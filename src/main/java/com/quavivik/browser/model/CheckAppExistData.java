package com.quavivik.browser.model;

import com.a.a.a.c;
import com.quavivik.js.BaseJSModelData;

public class CheckAppExistData implements BaseJSModelData {

    @c(a = "packageName")
    private String mPackageName;

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }
}
