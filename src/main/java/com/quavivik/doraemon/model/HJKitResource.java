/*
 * Identifies a resource by name, type and version; the name also gives the lowercase folder name
 * used in download paths.
 */
package com.quavivik.doraemon.model;

import com.quavivik.doraemon.logic.HJKitResourceType;

public class HJKitResource {
    private HJKitResourceType mHJKitResourceType;
    private String mName;

    public HJKitResource() {
    }

    public HJKitResource(String name, HJKitResourceType resourceType) {
        this.mHJKitResourceType = resourceType;
        this.mName = name;
    }

    /**
     * Cuts at the first dot only when it is past position 0: "Foo.Bar.apk" gives "foo", ".hidden"
     * stays ".hidden", and "Plugin" gives "plugin". A null name throws.
     */
    public String getFolderName() {
        String name = null;
        name = this.mName;
        // cut the name at the first '.' to drop the extension
        int i = name.indexOf(46);
        if (i > 0) {
            name = name.substring(0, i);
        }
        return name.toLowerCase();
    }

    public HJKitResourceType getHJKitResourceType() {
        return this.mHJKitResourceType;
    }

    public String getLowerCaseName() {
        return this.mName.toLowerCase();
    }

    public String getOriginalName() {
        return this.mName;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setHJKitResourceType(HJKitResourceType resourceType) {
        this.mHJKitResourceType = resourceType;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * No constructor sets it, so it stays null until setVersion, yet generateAssembledResource
     * builds paths from it.
     */
    private String mVersion;

}
