// Stand-in for the QQ open SDK and the QQ app (neither available here): keeps each share it is asked for and answers
// through the listener as QQ does once the user has sent or cancelled it.
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

    /** every share asked for, oldest first; "target" tells "qq" from "qzone" */
    public static final List<Bundle> SENT = new ArrayList<Bundle>();

    /** what the user does in QQ with the next share */
    public static boolean userCancels = false;

    public final String appId;

    public Tencent(String appId) {
        this.appId = appId;
    }

    /** shares to a QQ friend */
    public void a(Activity activity, Bundle params, b_2 listener) {
        share("qq", params, listener);
    }

    /** shares to QZone */
    public void b(Activity activity, Bundle params, b_2 listener) {
        share("qzone", params, listener);
    }

    private void share(String target, Bundle params, b_2 listener) {
        Bundle sent = new Bundle(params);
        sent.putString("target", target);
        synchronized (SENT) {
            SENT.add(sent);
        }
        if (userCancels) {
            listener.onCancel();
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            // not reached: the key is a plain string
        }
        listener.onComplete(response);
    }
}
