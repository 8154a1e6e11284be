/*
 * Holds the package name a page sends under the JSON key packageName; CheckAppExistDataProcessor
 * casts its model data to this type and reads it.
 */
package com.quavivik.browser.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class CheckAppExistData implements BaseJSModelData {

    @SerializedName("packageName")
    private String mPackageName;

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }
}
