/*
 * Static registry from a host tag to an HJAPI holding its three environment URLs. Registering a
 * tag again replaces the earlier entry. getAPI returns null for an unknown tag, and NetworkAPI
 * then uses the tag itself as the host.
 */
package com.quavivik.js.api;

import java.util.HashMap;

public class HJAPIConfig {

    private static HashMap<String,HJAPI> sHJAPIHashMap = new HashMap<>();

    public static void registerAPI(String hostTag, String alphaUrl, String betaUrl, String releaseUrl) {
        if(sHJAPIHashMap != null) {
            sHJAPIHashMap.put(hostTag,new HJAPI(hostTag, alphaUrl,betaUrl,releaseUrl));
        }
    }

    public static HJAPI getAPI(String netWorkTag) {
        return sHJAPIHashMap != null ? sHJAPIHashMap.get(netWorkTag) : null;
    }
}
