/*
 * Device and client profile record carried in the batch upload's clientData list. It extends
 * BICommonData with identifiers, hardware flags, location and extra data, each serialised under a
 * short key from a1 onward. When a key is missing from stored JSON, the booleans default to false
 * and the coordinates to 0.0. As a result, a device reporting 0,0 and a record with no location
 * look the same.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIExtraData;

/**
 * 客户端应用信息日志
 */
public class BIClientData extends BICommonData {

    // IMSI
    @SerializedName("a1")
    private String mIMSI;


    // wifi连接时的mac地址
    @SerializedName("a2")
    private String mWifiMac;


    // 手机厂商
    @SerializedName("a3")
    private String mManufacturer;


    // 手机型号
    @SerializedName("a4")
    private String mModel;


    // 手机系统语言
    @SerializedName("a5")
    private String mLanguage;


    // 是否手机设备(ipad、手机等)
    @SerializedName("a6")
    private boolean mIsMobileDevice;


    // 浏览器默认信息
    @SerializedName("a7")
    private String mDefaultBrowser;


    // 是否支持Java
    @SerializedName("a8")
    private boolean mIsJavaSupport;


    // Flash版本号
    @SerializedName("a9")
    private String mFlashVersion;


    // 模块名
    @SerializedName("aa")
    private String mModuleName;


    // IMEI
    @SerializedName("ab")
    private String mIMEI;


    // 是否存在 GPS 模块
    @SerializedName("ac")
    private boolean mHaveGPS;


    // 是否存在 Wifi 模块
    @SerializedName("ae")
    private boolean mHaveWifi;


    // 是否存在 Bluetooth 模块
    @SerializedName("ad")
    private boolean mHaveBlueteeth;


    // 是否存在GravityChanged 模块
    @SerializedName("af")
    private boolean mHaveGravity;


    // 纬度
    @SerializedName("ag")
    private double mLatitude;


    // 经度
    @SerializedName("ah")
    private double mLongitude;


    // 是否是越狱手机
    @SerializedName("ai")
    private boolean mIsJailBroken;


    // 业务方自定义数据不为空时,传递业务字段(字段作用业务方定，BISDK 不解析)
    @SerializedName("aj")
    private BIExtraData mExtJson;



    public String getDefaultBrowser() {

        return mDefaultBrowser;
    }

    /**
     * Extra data goes under aj, and its content is passed through without being parsed here.
     */
    public BIExtraData getExtJson() {

        return mExtJson;
    }

    public String getFlashVersion() {

        return mFlashVersion;
    }

    /**
     * IMEI and IMSI are kept as plain strings under ab and a1, with no formatting applied in this
     * class.
     */
    public String getIMEI() {

        return mIMEI;
    }

    public String getIMSI() {

        return mIMSI;
    }

    public String getLanguage() {

        return mLanguage;
    }

    /**
     * Latitude and longitude have no range check here, so any value that is set is serialised as
     * given.
     */
    public double getLatitude() {

        return mLatitude;
    }

    public double getLongitude() {

        return mLongitude;
    }

    public String getManufacturer() {

        return mManufacturer;
    }

    public String getModel() {

        return mModel;
    }

    public String getModuleName() {

        return mModuleName;
    }

    public String getWifiMac() {

        return mWifiMac;
    }

    /**
     * This flag is backed by key ad, while the Wi-Fi flag declared before it uses ae. The keys do
     * not follow declaration order, so check the annotations before reusing a key.
     */
    public boolean isHaveBlueteeth() {

        return mHaveBlueteeth;
    }

    public boolean isHaveGPS() {

        return mHaveGPS;
    }

    public boolean isHaveGravity() {

        return mHaveGravity;
    }

    public boolean isHaveWifi() {

        return mHaveWifi;
    }

    public boolean isJailBroken() {

        return mIsJailBroken;
    }

    public boolean isJavaSupport() {

        return mIsJavaSupport;
    }

    /**
     * Accessor names drop the fields' Is prefix. Gson reads the annotated fields directly, so
     * renaming accessors does not change the JSON.
     */
    public boolean isMobileDevice() {

        return mIsMobileDevice;
    }


    public void setDefaultBrowser(String defaultBrowser) {

        mDefaultBrowser = defaultBrowser;
    }

    public void setExtJson(BIExtraData extJson) {

        mExtJson = extJson;
    }

    public void setFlashVersion(String flashVersion) {

        mFlashVersion = flashVersion;
    }

    /**
     * Setting a flag here changes only this object; none of the hardware flags are detected by
     * this class.
     */
    public void setHaveBlueteeth(boolean haveBlueteeth) {

        mHaveBlueteeth = haveBlueteeth;
    }

    public void setHaveGPS(boolean haveGPS) {

        mHaveGPS = haveGPS;
    }

    public void setHaveGravity(boolean haveGravity) {

        mHaveGravity = haveGravity;
    }

    public void setHaveWifi(boolean haveWifi) {

        mHaveWifi = haveWifi;
    }

    public void setIMEI(String IMEI) {

        mIMEI = IMEI;
    }

    public void setIMSI(String IMSI) {

        mIMSI = IMSI;
    }

    public void setJailBroken(boolean jailBroken) {

        mIsJailBroken = jailBroken;
    }

    public void setJavaSupport(boolean javaSupport) {

        mIsJavaSupport = javaSupport;
    }

    public void setLanguage(String language) {

        mLanguage = language;
    }

    public void setLatitude(double latitude) {

        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {

        mLongitude = longitude;
    }

    public void setManufacturer(String manufacturer) {

        mManufacturer = manufacturer;
    }

    public void setMobileDevice(boolean mobileDevice) {

        mIsMobileDevice = mobileDevice;
    }

    public void setModel(String model) {

        mModel = model;
    }

    public void setModuleName(String moduleName) {

        mModuleName = moduleName;
    }

    public void setWifiMac(String wifiMac) {

        mWifiMac = wifiMac;
    }

}
