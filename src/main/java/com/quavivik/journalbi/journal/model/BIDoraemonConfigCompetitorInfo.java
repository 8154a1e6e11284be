/*
 * Holds a list of package names that Gson reads from the JSON key "p". The list starts empty, but
 * setPackageNames can replace it with any list, including null.
 */
package com.quavivik.journalbi.journal.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞品列表配置信息
 */
public class BIDoraemonConfigCompetitorInfo {

    @SerializedName("p")
    private List<String> mPackageNames = new ArrayList<>();

    public List<String> getPackageNames() {

        return mPackageNames;
    }

    public void setPackageNames(List<String> packageNames) {

        mPackageNames = packageNames;
    }

}
