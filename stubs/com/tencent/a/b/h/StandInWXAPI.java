// Stand-in for the WeChat open SDK and the WeChat app (neither available here): keeps each request the app sends,
// and answers a send-message request as WeChat does, by starting the app's <package>.wxapi.WXEntryActivity with the
// response, which handleIntent then hands to the activity.
package com.tencent.a.b.h;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.a.b.f.d;

import java.util.ArrayList;
import java.util.List;

public class StandInWXAPI implements a_2 {

    private static final String EXTRA_ERR_CODE = "standin_wx_err_code";

    /** every request sent through any handle, oldest first */
    public static final List<com.tencent.a.b.d.a_2> SENT = new ArrayList<com.tencent.a.b.d.a_2>();

    /** what the user does in WeChat with the next message: 0 sends it, -2 cancels, -4 denies */
    public static int userAnswer = 0;

    /** the key the app registered last */
    public static String registeredAppId;

    private final Context mContext;

    StandInWXAPI(Context context, String appId) {
        mContext = context.getApplicationContext();
    }

    @Override
    public boolean a(String appId) {
        registeredAppId = appId;
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public boolean a(Intent intent, b_2 handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        d.b_2 resp = new d.b_2();
        resp.a = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        handler.onResp(resp);
        return true;
    }

    @Override
    public boolean a(com.tencent.a.b.d.a_2 req) {
        if (TextUtils.isEmpty(registeredAppId) || !(req instanceof d.a_2) || ((d.a_2) req).c == null) {
            return false;
        }
        synchronized (SENT) {
            SENT.add(req);
        }
        String pkg = mContext.getPackageName();
        Intent intent = new Intent();
        intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ERR_CODE, userAnswer);
        mContext.startActivity(intent);
        return true;
    }
}
