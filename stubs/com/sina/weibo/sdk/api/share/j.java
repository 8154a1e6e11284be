// Stand-in for the Weibo SDK (not available here): the factory of the app's handle on Weibo.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class j {

    public static d a(Context context, String appKey) {
        return new StandInWeiboShareAPI(appKey);
    }
}
