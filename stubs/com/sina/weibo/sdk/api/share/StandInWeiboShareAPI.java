// Stand-in for the Weibo SDK and the Weibo app (neither available here): keeps each request the app sends and
// answers at send time, as Weibo does: true when the user sends it, false when the key isn't registered, the message
// is empty or the user cancels.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StandInWeiboShareAPI implements d {

    /** the API level the stand-in app has: high enough for text, image and media in one message */
    public static final int API_LEVEL = 10351;

    /** every request sent, oldest first */
    public static final List<BaseRequest> SENT = new ArrayList<BaseRequest>();

    /** what the user does in Weibo with the next message */
    public static boolean userCancels = false;

    private final String mAppKey;
    private boolean mRegistered;

    StandInWeiboShareAPI(String appKey) {
        mAppKey = appKey;
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public int c() {
        return API_LEVEL;
    }

    @Override
    public boolean d() {
        mRegistered = !TextUtils.isEmpty(mAppKey);
        return mRegistered;
    }

    @Override
    public boolean a(Activity activity, BaseRequest request) {
        boolean hasContent = request instanceof e ? ((e) request).b != null && ((e) request).b.a != null
                : request instanceof f && ((f) request).b != null
                        && (((f) request).b.a != null || ((f) request).b.b != null || ((f) request).b.c != null);
        if (!mRegistered || !hasContent) {
            return false;
        }
        synchronized (SENT) {
            SENT.add(request);
        }
        return !userCancels;
    }
}
