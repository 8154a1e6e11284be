/*
 * Builds the User-Agent from RunTimeManager's API version and channel plus the package name, and
 * reports bulbs BI events through BIIntruder, with each event carrying at most one extra field.
 */
package com.quavivik.bulbs.utlis;

import android.content.Context;

import com.quavivik.bulbs.Constant;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.bi.BIIntruder;

import java.util.HashMap;

/**
 * 小贴士的请求参数与 BI 事件
 */
public class Utils {

    /**
     * 页面与接口使用的 User-Agent（格式同 {@link RunTimeManager#buildUserAgent}）
     */
    public static String getAPIHeadUserAgent(Context context) {
        // Because getAliases returns the package name, the agent names the hosting app rather than
        // this library.
        return RunTimeManager.buildUserAgent(context, RunTimeManager.instance().getAPIVersion(),
                getChannel(context), getAliases(context));
    }

    /**
     * 渠道号：宿主初始化 RunTimeManager 时给出的渠道
     */
    public static String getChannel(Context context) {
        return RunTimeManager.instance().getChannel();
    }

    /**
     * 服务端识别本应用的名字：应用包名
     */
    public static String getAliases(Context context) {
        return context.getPackageName();
    }

    /**
     * 请求小贴士
     */
    public static void onResponeBulbs(Context context, String url) {
        // Builds a fresh map on every call, so each event gets its own extras holding just the
        // requested URL.
        HashMap<String, String> ext = new HashMap<String, String>();
        ext.put("url", url);
        BIIntruder.instance().onEvent(context, Constant.EVENT_REQUEST_BULBS_URL, ext);
    }

    /**
     * 小贴士请求的结果
     */
    public static void onResultBulbs(Context context, String result) {
        HashMap<String, String> ext = new HashMap<String, String>();
        // The result string is recorded as given, with no trimming or length limit applied here.
        ext.put("result", result);
        BIIntruder.instance().onEvent(context, Constant.EVENT_RESULT_BULBS_URL, ext);
    }

    /**
     * 点击小贴士入口
     */
    public static void biOnClickBulbs(Context context) {
        BIIntruder.instance().onEvent(context, Constant.EVENT_ON_CLICK_BULBS);
    }
}
