/*
 * Builds a fresh BICommonData on each call from the app key, channel, device, OS, screen, network
 * and carrier values, the stored user id and one clock reading. BICovertDataUtils copies it onto
 * each upload record, and BILogConfigUtils sends it as JSON, so a value changed here reaches both.
 */
package com.quavivik.journalbi.journal.util;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.PackageUtils;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.journalbi.journal.constant.BIConstant;
import com.quavivik.journalbi.journal.helper.BICommonDataHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The common part ("c0".."cb") every BI record and request carries, read at the moment of the
 * call.
 */
public class BIAPIContentUtils {

    public static BICommonData getCommonContent(Context context) {
        BICommonData data = new BICommonData();
        // One clock reading feeds both the formatted time and the timestamp, so the two always
        // match.
        long now = BITimeUtils.getTime();
        data.setAppKey(BICommonDataHelper.getAppKey(context));
        data.setChannel(getChannel(context));
        data.setDeviceID(BICommonDataHelper.getDeviceId(context));
        data.setOSVersion(BICommonDataHelper.getOSVersion());
        data.setResolution(BICommonDataHelper.getResolution().toString());
        // A new formatter on each call means no instance is shared between threads; it prints in
        // the default time zone.
        data.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)));
        data.setTimestamp(now);
        // This is an empty string when no user id was saved or when BIContext has no context yet.
        data.setUserID(BIAccountUtils.getUserID());
        data.setVersion(BICommonDataHelper.getAppVersion(context));
        data.setDeviceName(DeviceUtils.getDeviceName());
        data.setNetwork(BICommonDataHelper.getNetWork(context));
        data.setMCCMNC(BICommonDataHelper.getCarrier(context));
        return data;
    }

    /**
     * The ANS_CHANNEL meta-data; without it, the channel the app gave RunTimeManager.
     */
    private static String getChannel(Context context) {
        String channel = PackageUtils.getMetaData(context, BIConstant.ANS_CHANNEL);
        // isEmpty covers both null and "" meta-data. RunTimeManager is asked only once it is
        // initialised; otherwise the empty value is returned as it is.
        if (TextUtils.isEmpty(channel) && RunTimeManager.instance().isRuntimeInited()) {
            channel = RunTimeManager.instance().getChannel();
        }
        return channel;
    }
}
