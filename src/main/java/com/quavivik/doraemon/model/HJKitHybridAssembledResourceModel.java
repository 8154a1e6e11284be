/*
 * Plain holder for an assembled hybrid resource. The setters store values unchecked and the
 * getters return them as they are, so the object does no validation and joins no paths or urls
 * itself.
 */
package com.quavivik.doraemon.model;

/**
 * 组装好的 hybrid 资源：离线包的配置与本地、在线页面地址
 */
public class HJKitHybridAssembledResourceModel extends BaseAssembledResourceModel {
    /**
     * A primitive boolean, so it reads false until setMustOnline is called; every other field
     * reads null until its setter runs.
     */
    private boolean mMustOnline;
    private String mBaseOnlineUrl;
    private HJKitHybridPackageConfig mHJKitHybridPackageConfig;
    /**
     * The page path and the local base path are kept as separate fields; this holder never
     * combines them.
     */
    private String mMainPagePath;
    private String mBaseLocalPath;
    /**
     * Stored separately from the base online url; the holder does not derive one from the other.
     */
    private String mMainOnlineUrl;

    public boolean isMustOnline() {
        return this.mMustOnline;
    }

    public void setMustOnline(boolean mustOnline) {
        this.mMustOnline = mustOnline;
    }

    public String getBaseOnlineUrl() {
        return this.mBaseOnlineUrl;
    }

    public void setBaseOnlineUrl(String baseOnlineUrl) {
        this.mBaseOnlineUrl = baseOnlineUrl;
    }

    public HJKitHybridPackageConfig getHJKitHybridPackageConfig() {
        return this.mHJKitHybridPackageConfig;
    }

    public void setHJKitHybridPackageConfig(HJKitHybridPackageConfig packageConfig) {
        this.mHJKitHybridPackageConfig = packageConfig;
    }

    public String getMainPagePath() {
        return this.mMainPagePath;
    }

    public void setMainPagePath(String mainPagePath) {
        this.mMainPagePath = mainPagePath;
    }

    public String getBaseLocalPath() {
        return this.mBaseLocalPath;
    }

    public void setBaseLocalPath(String baseLocalPath) {
        this.mBaseLocalPath = baseLocalPath;
    }

    public String getMainOnlineUrl() {
        return this.mMainOnlineUrl;
    }

    public void setMainOnlineUrl(String mainOnlineUrl) {
        this.mMainOnlineUrl = mainOnlineUrl;
    }
}
