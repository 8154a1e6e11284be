/*
 * Carries where a patch can be loaded from, as a path plus an online flag, on top of
 * BaseAssembledResourceModel.
 */
package com.quavivik.doraemon.model;

public class HJKitPatchAssembledResourceModel extends BaseAssembledResourceModel {
    /**
     * Kept as a string rather than a boolean; this class does no parsing of it.
     */
    private String mIsOnline;
    private String mPath;

    public HJKitPatchAssembledResourceModel() {
    }

    public HJKitPatchAssembledResourceModel(String path, String isOnline) {
        this.mPath = path;
        this.mIsOnline = isOnline;
    }

    public String getIsOnline() {
        return this.mIsOnline;
    }

    public String getPath() {
        return this.mPath;
    }

    public void setIsOnline(String isOnline) {
        this.mIsOnline = isOnline;
    }

    public void setPath(String path) {
        this.mPath = path;
    }
}
