/*
 * Sends one BI event about a resource update through BIIntruder. The event carries the app's name,
 * version and channel, plus the package name and version from the update model.
 */
package com.quavivik.doraemon.util;

import android.content.Context;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.bi.BIIntruder;

import java.util.HashMap;

/**
 * 资源更新过程的 BI 统计
 */
public class BIUtil {

    /**
     * @param eventName           事件名
     * @param resourceUpdateModel 服务端给出的更新信息
     */
    public static void upload(Context context, String eventName, HJResourceUpdateModel resourceUpdateModel) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_name", context.getString(R.string.app_name));
        // Gives "" when the app's version cannot be read.
        params.put("app_version", DeviceUtils.getVersionName(context));
        params.put("app_channel", RunTimeManager.instance().getChannel());
        // The update model must not be null; it is used here without a check.
        params.put("package_name", resourceUpdateModel.getName());
        params.put("package_version", resourceUpdateModel.getVersion());
        BIIntruder.instance().onEvent(context, eventName, params);
    }
}
