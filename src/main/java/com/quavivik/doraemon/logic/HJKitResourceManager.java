package com.quavivik.doraemon.logic;

import com.quavivik.doraemon.model.HJKitResource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 已登记的资源，按资源原名保存；更新结果按名字找回资源
 */
public class HJKitResourceManager {

    /**
     * Filled from background tasks (DoraemonSDK.sync) and read on the main thread. A null name,
     * such as an update entry without one, simply finds nothing.
     */
    private static final Map<String, HJKitResource> sResources =
            Collections.synchronizedMap(new HashMap<String, HJKitResource>());

    public static HJKitResource get(String name) {
        return sResources.get(name);
    }

    public static void put(String name, HJKitResource resource) {
        sResources.put(name, resource);
    }
}
