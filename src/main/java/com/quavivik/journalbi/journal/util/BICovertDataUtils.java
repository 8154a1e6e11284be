/*
 * convert copies the app's BIData fields into a BIJournalData, and covertJournalData later builds
 * the upload model for that record's log type. Every converted record gets an extra-data map
 * holding the app's extras, the login type, the SDK version and a running total index. The
 * activity, event and client types each add their own counter as well. The common fields are read
 * last, through BIAPIContentUtils, and copied onto the result. The BICountHelper counters advance
 * on each call, so converting the same record twice gives it new indices.
 */
package com.quavivik.journalbi.journal.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.quavivik.bisdk.api.BISDK;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIExtraData;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.journalbi.journal.constant.BIConstant;
import com.quavivik.journalbi.journal.helper.BICommonDataHelper;
import com.quavivik.journalbi.journal.helper.BICountHelper;
import com.quavivik.journalbi.journal.helper.BISessionIDHelper;
import com.quavivik.journalbi.journal.model.upload.BIActivityLogData;
import com.quavivik.journalbi.journal.model.upload.BIClientData;
import com.quavivik.journalbi.journal.model.upload.BIErrorLogData;
import com.quavivik.journalbi.journal.model.upload.BIEventData;
import com.quavivik.journalbi.journal.model.upload.BIUploadFileData;

import java.util.Locale;

/**
 * Turns what the app hands in (BIData) into a journal record, and a captured record into the
 * upload model of its log type.
 */
public class BICovertDataUtils {

    /**
     * Copies the app's fields one to one. No log type or time stamp is taken from data, so they
     * must be set on the record before covertJournalData, which returns null without a log type.
     */
    public static BIJournalData convert(BIData data) {
        BIJournalData journalData = new BIJournalData();
        journalData.setActivityName(data.getActivityName());
        journalData.setCount(data.getCount());
        journalData.setDuration(data.getDuration());
        journalData.setErrorProjectType(data.getErrorProjectType());
        journalData.setEventData(data.getEventData());
        journalData.setEventID(data.getEventID());
        journalData.setEventLabel(data.getEventLabel());
        journalData.setEventTriggerCount(data.getEventTriggerCount());
        journalData.setEventType(data.getEventType());
        journalData.setExtraData(data.getExtraData());
        journalData.setStacktrace(data.getStacktrace());
        journalData.setUploadFile(data.getFile());
        return journalData;
    }

    /**
     * The upload model for data's log type with the common data of this moment, or null for a
     * record without a log type.
     */
    public static BICommonData covertJournalData(Context context, BIJournalData data) {
        // This check comes before extJson, so a record without a log type advances no counter.
        if (data.getLogType() == null) {
            return null;
        }
        BICommonData result;
        // extJson runs before the switch, so the TOTAL counter moves for every type, ahead of the
        // type's own counter.
        BIExtraData ext = extJson(context, data);
        String sessionID = BISessionIDHelper.getInstance().getSessionID(context);
        switch (data.getLogType()) {
            case ACTIVITY:
                BIActivityLogData activity = new BIActivityLogData();
                // The activity ends now: with a time stamp of 1000 and a clock of 4500, the record
                // holds start "1000", end "4500" and duration 3500.
                long end = BITimeUtils.getTime();
                activity.setSessionID(sessionID);
                activity.setActivityName(data.getActivityName());
                activity.setStartMillis(String.valueOf(data.getTimeStamp()));
                activity.setEndMillis(String.valueOf(end));
                activity.setDuration(end - data.getTimeStamp());
                // ACTIVITY, EVENT and CLIENT each advance their own counter, while ERROR and
                // UPLOAD_FILE carry only the total index.
                ext.put(BIConstant.EXTRA_KEY_ANALYTICS_SESSION_INDEX, BICountHelper.increase(context, BICountHelper.CountType.ACTIVITY));
                activity.setExtJson(ext);
                result = activity;
                break;
            case EVENT:
                BIEventData event = new BIEventData();
                event.setEventType(TextUtils.isEmpty(data.getEventType()) ? BIConstant.DEFAULT_EVENT_TYPE : data.getEventType());
                event.setEventID(data.getEventID());
                event.setEventJson(data.getEventData());
                event.setLabel(data.getEventLabel());
                event.setActivity(data.getActivityName());
                // The trigger count falls back to count only when it is null: a count of 5 gives
                // "5", and when both are null the field stays null.
                event.setEventTriggerCount(data.getEventTriggerCount() == null && data.getCount() != null
                        ? String.valueOf(data.getCount()) : data.getEventTriggerCount());
                event.setSessionID(sessionID);
                // Duration goes into the extra data rather than a field of its own, and only when
                // it is set.
                if (data.getDuration() != null) {
                    ext.put("duration", data.getDuration());
                }
                ext.put(BIConstant.EXTRA_KEY_ANALYTICS_EVENT_INDEX, BICountHelper.increase(context, BICountHelper.CountType.EVENT));
                event.setExtJson(ext);
                result = event;
                break;
            case ERROR:
                BIErrorLogData error = new BIErrorLogData();
                error.setStacktrace(data.getStacktrace());
                error.setActivityName(data.getActivityName());
                error.setProjectType(TextUtils.isEmpty(data.getErrorProjectType()) ? BIConstant.DEFAULT_ERROR_PROJECT_TYPE : data.getErrorProjectType());
                error.setExtJson(ext);
                result = error;
                break;
            case CLIENT:
                result = clientData(context, ext);
                break;
            // Any other log type also falls through to the upload-file model.
            case UPLOAD_FILE:
            default:
                BIUploadFileData file = new BIUploadFileData();
                // A record without a file gets a null path instead of failing.
                file.setFilePath(data.getUploadFile() != null ? data.getUploadFile().getPath() : null);
                file.setActivityName(data.getActivityName());
                file.setExtJson(ext);
                result = file;
                break;
        }
        // The common fields come from a second clock reading, taken after the type's own fields.
        copyCommon(BIAPIContentUtils.getCommonContent(context), result);
        return result;
    }

    /**
     * The app's extras go in first and the SDK's keys are put after them; an empty login type is
     * left out.
     */
    private static BIExtraData extJson(Context context, BIJournalData data) {
        BIExtraData ext = new BIExtraData();
        if (data.getExtraData() != null) {
            ext.putAll(data.getExtraData());
        }
        String loginType = BIAccountUtils.getLoginType();
        if (!TextUtils.isEmpty(loginType)) {
            ext.put(BIConstant.EXTRA_KEY_LOGINTYPE, loginType);
        }
        ext.put(BIConstant.EXTRA_KEY_BISDK_VERSION, BISDK.instance().getBISDKVersion());
        // Each call advances BICountHelper's TOTAL counter.
        ext.put(BIConstant.EXTRA_KEY_ANALYTICS_INDEX, BICountHelper.increase(context, BICountHelper.CountType.TOTAL));
        return ext;
    }

    private static BIClientData clientData(Context context, BIExtraData ext) {
        BIClientData client = new BIClientData();
        PackageManager pm = context.getPackageManager();
        // IMSI and IMEI come back null where the system refuses them, and the record is still
        // built.
        client.setIMSI(readProtected(context, true));
        client.setIMEI(readProtected(context, false));
        client.setWifiMac(BICommonDataHelper.getWifiMac(context));
        client.setManufacturer(Build.MANUFACTURER);
        client.setModel(BICommonDataHelper.getModel());
        client.setLanguage(Locale.getDefault().toString());
        client.setMobileDevice(true);
        client.setHaveGPS(pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS));
        client.setHaveWifi(pm.hasSystemFeature(PackageManager.FEATURE_WIFI));
        client.setHaveBlueteeth(pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH));
        client.setHaveGravity(pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER));
        // Latitude and longitude stay unset when no location is known.
        Location location = BICommonDataHelper.getLocation(context);
        if (location != null) {
            client.setLatitude(location.getLatitude());
            client.setLongitude(location.getLongitude());
        }
        // The device identifiers and the app's traffic counters go into the extra data, not into
        // the client fields.
        ext.put(BIConstant.EXTRA_KEY_ANDROID_ID, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        ext.put(BIConstant.EXTRA_KEY_SERIAL, BICommonDataHelper.getSerialNumber());
        ext.put(BIConstant.EXTRA_KEY_BSSID, BICommonDataHelper.getBSSID(context));
        ext.put(BIConstant.EXTRA_KEY_UUID, BICommonDataHelper.getUUID(context));
        ext.put(BIConstant.EXTRA_KEY_RX_BYTE, BICommonDataHelper.getUidRxBytes(context));
        ext.put(BIConstant.EXTRA_KEY_TX_BYTE, BICommonDataHelper.getUidTxBytes(context));
        // This stays null until BIDoraemonUtils has stored a competitor list.
        ext.put(BIConstant.EXTRA_KEY_INSTALLED, BIDoraemonUtils.getCompetitorAppStatus(context));
        ext.put(BIConstant.EXTRA_KEY_ANALYTICS_CLIENT_INDEX, BICountHelper.increase(context, BICountHelper.CountType.CLIENT));
        client.setExtJson(ext);
        return client;
    }

    /**
     * IMSI or IMEI; newer systems refuse both to ordinary apps with a SecurityException.
     */
    private static String readProtected(Context context, boolean imsi) {
        // Only SecurityException is caught; the flag picks IMSI when true and IMEI when false.
        try {
            return imsi ? BICommonDataHelper.getIMSI(context) : BICommonDataHelper.getIMEI(context);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Copies the twelve common fields one by one from the fresh common data onto the type's model,
     * which shares the BICommonData fields.
     */
    private static void copyCommon(BICommonData from, BICommonData to) {
        to.setAppKey(from.getAppKey());
        to.setChannel(from.getChannel());
        to.setDeviceID(from.getDeviceID());
        to.setOSVersion(from.getOSVersion());
        to.setResolution(from.getResolution());
        to.setTime(from.getTime());
        to.setTimestamp(from.getTimestamp());
        to.setUserID(from.getUserID());
        to.setVersion(from.getVersion());
        to.setDeviceName(from.getDeviceName());
        to.setNetwork(from.getNetwork());
        to.setMCCMNC(from.getMCCMNC());
    }
}
