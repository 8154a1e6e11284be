package com.quavivik.doraemon.util;

import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.model.HJKitResource;

/**
 * 资源在 preference 中的各个 key，按资源类型与小写名字区分
 */
public class PathUtil {

    private static final String SEPARATOR = "_";

    /**
     * 当前装载的版本，例如 current_doraemon_hybrid_home
     */
    public static String getCurrentPreferenceKey(HJKitResource resource) {
        return DoraemonSDK.PREFERENCE_CURRENT_VERSION_PREFIX + resource.getHJKitResourceType().getName()
                + SEPARATOR + resource.getLowerCaseName();
    }

    /**
     * The handlers store a downloaded version under this key and DoraemonSDK reads the current
     * version under getCurrentPreferenceKey; both name the one key, so the new version is found.
     */
    public static String getPreferenceKeyOfCurrentVersion(HJKitResource resource) {
        return getCurrentPreferenceKey(resource);
    }

    /**
     * 当前版本所在位置："asset" 或 "data"
     */
    public static String getPreferenceKeyOfCurrentVersionType(HJKitResource resource) {
        return getCurrentPreferenceKey(resource) + SEPARATOR + "type";
    }

    public static String getPreferenceKeyOfAssetFolderHistory(HJKitResource resource) {
        return getCurrentPreferenceKey(resource) + SEPARATOR + DoraemonSDK.HISTORY + SEPARATOR + DoraemonSDK.TYPE_ASSET;
    }

    public static String getPreferenceKeyOfDataDataFolderHistory(HJKitResource resource) {
        return getCurrentPreferenceKey(resource) + SEPARATOR + DoraemonSDK.HISTORY + SEPARATOR + DoraemonSDK.TYPE_DATA;
    }
}
