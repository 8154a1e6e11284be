// Stand-in for the WeChat open SDK (not available here): the app's handle on WeChat.
package com.tencent.a.b.h;

import android.content.Intent;

public interface a_2 {

    /** registers the app's key */
    boolean a(String appId);

    /** hands what WeChat sent back in the intent to the handler; false when the intent holds nothing */
    boolean a(Intent intent, b_2 handler);

    /** sends a request to WeChat */
    boolean a(com.tencent.a.b.d.a_2 req);
}
