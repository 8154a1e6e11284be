/*
 * Opens a group-join screen in the app registered for this custom URI scheme, using a view intent
 * built from the group key.
 */
package com.quavivik.bulbs.utlis;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavivik.common.util.LogUtils;

/**
 * 手机 QQ 相关操作
 */
public class QQUtils {

    /**
     * 打开手机 QQ 的加群页面
     *
     * @param key 群的 key
     */
    public static void joinQQGroup(Context context, String key) {
        // The key is URI-encoded because it is appended inside a query value that is already
        // encoded.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + Uri.encode(key)));
        // NEW_TASK allows starting from any Context, not only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app handles the scheme, the failure is logged and the call returns normally.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("QQ is not installed: " + e.getMessage());
        }
    }
}
