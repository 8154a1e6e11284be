// Stand-in for the WeChat open SDK (not available here): the factory of the app's handle on WeChat.
package com.tencent.a.b.h;

import android.content.Context;

public class d {

    public static a_2 a(Context context, String appId) {
        return new StandInWXAPI(context, appId);
    }
}
