/*
 * Result of an update check: Gson turns the "data" array into a list of update entries, on top of
 * the status and message from the base class.
 */
package com.quavivik.doraemon.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheckUpdatesModelResult extends BaseDoraemonModel {
    /**
     * Starts empty so a response without "data" gives an empty list; an explicit JSON null or the
     * setter can still make it null.
     */
    @SerializedName("data")
    private List<HJResourceUpdateModel> mHJResourceUpdateModels = new ArrayList<>();

    public List<HJResourceUpdateModel> getHJResourceUpdateModels() {
        return this.mHJResourceUpdateModels;
    }

    public void setHJResourceUpdateModels(List<HJResourceUpdateModel> updateModels) {
        this.mHJResourceUpdateModels = updateModels;
    }
}
