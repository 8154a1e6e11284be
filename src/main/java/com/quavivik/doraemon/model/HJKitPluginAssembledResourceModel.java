/*
 * Plain holder for an assembled plugin resource's name, version and file path. The version is kept
 * as a String, and all three fields read null until their setters run.
 */
package com.quavivik.doraemon.model;

/**
 * 组装好的 plugin 资源：名字、版本与文件位置
 */
public class HJKitPluginAssembledResourceModel extends BaseAssembledResourceModel {
    private String mName;
    private String mVersion;
    private String mPath;

    public String getName() {
        return this.mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getPath() {
        return this.mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }
}
