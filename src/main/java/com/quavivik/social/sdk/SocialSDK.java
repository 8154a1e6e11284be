/*
 * Reads each platform's key from the application's meta-data and builds the client objects from
 * it. Every lookup goes through getMetaData, which rereads the package's meta-data on each call,
 * so nothing is cached and a missing key shows up as null. For WeChat, isWXEnable is the check on
 * that key, and getWXAPI builds its client from the same key.
 */
package com.quavivik.social.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.a.b.h.a_2;
import com.tencent.a.b.h.d;
import com.tencent.tauth.Tencent;

/**
 * 社交平台（微信、QQ、新浪微博）入口
 *
 * <p>各平台的 Key 在 AndroidManifest.xml 的 application meta-data 中配置。</p>
 */
public class SocialSDK {

    /**
     * Meta-data names looked up in the application's meta-data; the three are independent, so any
     * platform may be left unconfigured.
     */
    public static final String META_WEIXIN_KEY = "WEIXIN_APP_KEY";
    public static final String META_WEIBO_KEY = "WEIBO_APP_KEY";
    public static final String META_QQ_APP_ID = "QQ_APP_ID";

    /**
     * Returns null in three cases: the application has no meta-data bundle, the name is absent, or
     * the package lookup fails. Otherwise any value type becomes its String.valueOf text.
     */
    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // 纯数字的值会被当作数字读入，统一转为字符串
            Object value = metaData == null ? null : metaData.get(name);
            // For example, an Integer 1104 comes back as "1104", and a Boolean true as "true".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getWeixinKey(Context context) {
        return getMetaData(context, META_WEIXIN_KEY);
    }

    public static String getWeiboKey(Context context) {
        return getMetaData(context, META_WEIBO_KEY);
    }

    /**
     * 配置了微信 Key 时可以使用微信
     */
    public static boolean isWXEnable(Context context) {
        // TextUtils.isEmpty is true for both null and "", so a missing key and an empty key both
        // disable WeChat.
        return !TextUtils.isEmpty(getWeixinKey(context));
    }

    /**
     * 已向微信注册 Key 的 API 对象
     */
    public static a_2 getWXAPI(Context context) {
        // When no key is configured this is null, and it goes unchanged into both calls below.
        String key = getWeixinKey(context);
        // The same key is passed here and to the call on the returned object.
        a_2 api = d.a(context, key);
        api.a(key);
        return api;
    }

    public static Tencent getTencent(Activity activity) {
        // Builds a new Tencent on every call; the app id is null when QQ_APP_ID is not configured.
        return new Tencent(getMetaData(activity, META_QQ_APP_ID));
    }
}
