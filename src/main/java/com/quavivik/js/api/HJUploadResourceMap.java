/*
 * Process-wide map from a key to a file path. putData adds or replaces an entry, and getPath
 * returns null for a key that was never put.
 */
package com.quavivik.js.api;

import java.util.HashMap;

public class HJUploadResourceMap {

    private static HashMap<String,String> sResourceMaps = new HashMap<>();

    public static void putData(String key, String path) {
        if(sResourceMaps == null) {
            sResourceMaps = new HashMap<>();
        }
        sResourceMaps.put(key,path);
    }

    public static String getPath(String key) {
        return sResourceMaps != null ? sResourceMaps.get(key) : "";
    }
}
