// Stand-in for the Weibo SDK (not available here): the app's handle on Weibo.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface d {

    /** whether the Weibo app is installed */
    boolean a();

    /** whether it can share */
    boolean b();

    /** its API level */
    int c();

    /** registers the app's key */
    boolean d();

    /** sends the request; true when Weibo took it */
    boolean a(Activity activity, BaseRequest request);
}
