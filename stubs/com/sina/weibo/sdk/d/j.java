// Stand-in for the Weibo SDK (not available here): its utility that makes ids.
package com.sina.weibo.sdk.d;

import java.util.UUID;

public class j {

    /** a new unique id */
    public static String a() {
        return UUID.randomUUID().toString();
    }
}
