/*
 * Supplies device, app and network attributes for ad requests, caching most of them in static
 * fields so each is looked up once per process. Each getter returns its field when it is non-null,
 * and otherwise fetches the value, stores it and returns it, so a null result is looked up again
 * on the next call. Location is handled differently: its cache expires after a fixed interval. The
 * network type is not cached at all and is fetched on every call.
 */
package com.quavivik.dsp;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.DisplayUtils;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.dsp.journal.models.DSPNetwork;
import com.quavivik.dsp.journal.models.DSPResolution;

public class DSPCommonData {
    /**
     * 5000 ms. With a fetch at t=10000, a call at t=14999 reuses the cached location and a call at
     * t=15000 fetches again.
     */
    private final static long LOCATION_UPDATE_INTERVAL = 5 * 1000L;
    /*
    *  Cache
    * */
    private static String mDeviceId = null;
    private static DSPResolution mResolution = null;
    private static String mBrand = null;
    private static String mModel = null;
    private static DSPNetwork mNetwork = null;
    private static String mCarrier = null;
    private static String mWifiMac = null;
    private static String mIMEI = null;
    private static String mAppVersion = null;
    private static Location mLocation = null;
    private static String mOSVersion = null;
    /**
     * Set on every fetch in getLocation, even one that returns null. It stays at 0 until the first
     * fetch, so the first call always fetches.
     */
    private static long mLastLocationUpdateTimeInMills = 0;

    public static String getAppVersion(Context ctx) {
        if (mAppVersion != null) {
            return mAppVersion;
        }
        // Joins the version name and code with a dot, so name "2.1" and code 35 give "2.1.35".
        mAppVersion = DeviceUtils.getVersionName(ctx) + "." + DeviceUtils.getVersionCode(ctx);
        return mAppVersion;
    }

    public static String getBrand() {
        if (mBrand != null) {
            return mBrand;
        }
        mBrand = Build.BRAND;
        return mBrand;
    }

    public static String getCarrier(Context ctx) {
        if (mCarrier != null) {
            return mCarrier;
        }
        mCarrier = DeviceUtils.getMCCMNC(ctx);
        return mCarrier;
    }

    public static String getDeviceId(Context ctx) {
        if (mDeviceId != null) {
            return mDeviceId;
        }
        mDeviceId = DeviceUtils.getDeviceID(ctx);
        return mDeviceId;
    }

    public static String getIMEI(Context ctx) {
        if (mIMEI != null) {
            return mIMEI;
        }
        mIMEI = DeviceUtils.getIMEI(ctx);
        return mIMEI;
    }

    // The cached location is reused only within LOCATION_UPDATE_INTERVAL
    public static Location getLocation(Context ctx) {
        if (mLocation != null
                && System.currentTimeMillis() - mLastLocationUpdateTimeInMills < LOCATION_UPDATE_INTERVAL) {
            return mLocation;
        }
        mLocation = DeviceUtils.getLocation(ctx);
        // The stamp is taken after the lookup returns, so the interval counts from when the fetch
        // finished.
        mLastLocationUpdateTimeInMills = System.currentTimeMillis();
        return mLocation;
    }

    public static String getModel() {
        if (mModel != null) {
            return mModel;
        }
        mModel = Build.MODEL;
        return mModel;
    }

    public static DSPNetwork getNetWork(Context ctx) {
        // Unlike the other getters, this one has no cache check. Each call re-reads the type and
        // overwrites mNetwork, so the field only ever holds the latest result.
        mNetwork = DSPNetwork.value(NetworkUtils.type(ctx));
        return mNetwork;
    }

    public static String getOSVersion() {
        if (mOSVersion != null) {
            return mOSVersion;
        }
        mOSVersion = Build.VERSION.RELEASE;
        return mOSVersion;
    }

    public static String getPlatform() {
        // A fixed value, sent as the platform parameter by DSPAPI's default-ad and template
        // requests.
        return "and";
    }

    public static DSPResolution getResolution() {
        if (mResolution != null) {
            return mResolution;
        }
        Point point = DisplayUtils.getScreenSize();
        // Width and height are taken from the screen size at the first call. Later calls return
        // this same object even if the reported size changes.
        mResolution = new DSPResolution(point.x, point.y);
        return mResolution;
    }

    public static String getWifiMac(Context ctx) {
        if (mWifiMac != null) {
            return mWifiMac;
        }
        mWifiMac = DeviceUtils.getWifiMac(ctx);
        return mWifiMac;
    }

}
