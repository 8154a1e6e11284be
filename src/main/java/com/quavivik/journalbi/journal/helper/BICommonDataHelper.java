/*
 * Collects device, network and app attributes for the journal reports and keeps most of them in
 * static fields, so each is computed once per process. A typical getter returns its field when it
 * is non-null; otherwise it asks a utility class and stores the answer, so a null answer is
 * fetched again on the next call. The device id is also persisted in preferences, and getUUID
 * reconciles it with the device id stored beside the UUID in the file that BIUUIDHelper reads and
 * writes. getDeviceId and getUUID are synchronized on the class, and getUUID calls getDeviceId
 * while it holds that lock.
 */
package com.quavivik.journalbi.journal.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.DisplayUtils;
import com.quavivik.common.util.PackageUtils;
import com.quavivik.journalbi.journal.model.BIResolution;
import com.quavivik.journalbi.journal.util.BICommonUtils;
import com.quavivik.journalbi.journal.util.BINetworkUtils;

import java.lang.reflect.Method;
import java.util.List;

public class BICommonDataHelper {
	
	/**
	 * Sentinel for a UID that has not been resolved yet; getAppUID repeats the lookup for as long
	 * as the field still holds it.
	 */
	private static final int DEFAULT_APPLICATION_UID = -1;

	/**
	 * 设备独立ID
	 */
	private static String sDeviceId = null;
	
	/**
	 * 设备显示/分辨率
	 */
	private static BIResolution sResolution = null;
	
	/**
	 * 品牌型号（品牌）
	 */
	private static String sBrand = null;
	
	/**
	 * 品牌型号（型号）
	 */
	private static String sModel = null;
	
	/**
	 * 运行商
	 */
	private static String sCarrier = null;
	
	/**
	 * WIFI的MAC地址
	 */
	private static String sWifiMac = null;
	
	/**
	 * AP的无线网卡的MAC地址
	 */
	private static String sBSSID = null;
	
	/**
	 * 设备IMEI
	 */
	private static String sIMEI = null;
	
	/**
	 * 应用版本号（含版本名与版本号）String
	 */
	private static String sAppVersion = null;
	
	private static Location sLocation = null;
	
	/**
	 * 设备IMSI
	 */
	private static String sIMSI = null;
	
	/**
	 * APP KEY
	 */
	private static String sAppKey = null;
	
	/**
	 * 操作系统版本
	 */
	private static String sOSVersion = null;
	
	/**
	 * 应用第一次安装/打开时随机生成的UUID
	 */
	private static String sUUID = null;
	
	/**
	 * 应用UID
	 */
	private static int sApplicationUID = DEFAULT_APPLICATION_UID;
	/**
	 * 获取时间间隔
	 */
	private static final long LOCATION_UPDATE_INTERVAL = 5000;
	
	/**
	 * 检查Android权限
	 * @param context 上下文
	 * @param permName 权限字符串
	 * @return boolean 是否允许该权限
	 */
	public static boolean checkPermissions(Context context, String permName) {
        PackageManager pm = context.getPackageManager();  
        return (pm.checkPermission(permName, 
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED);  
    }
	
    /**
     * 获取AppKey
     * @param context 上下文
     * @return AppKey
     */
    public static String getAppKey(Context context) {
    	// Only a non-null value is cached, so if the ANS_APPKEY lookup yields null it is repeated
    	// on every call.
    	if(sAppKey != null) {
    		return sAppKey;
    	}
    	else {
    		sAppKey = PackageUtils.getMetaData(context, "ANS_APPKEY");
    		return sAppKey;
    	}
    }
    
    private static int getAppUID(Context context) {
    	// Because -1 also means "not resolved", a failed lookup below leaves the field unchanged
    	// and the next call tries again.
    	if(sApplicationUID != DEFAULT_APPLICATION_UID) {
    		return sApplicationUID;
    	}
    	else {
    		try {    	
    			if (context != null && context.getPackageManager() != null) {    				
    				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);    			
    				if (info != null) {
    					sApplicationUID = info.uid;
    				}
    			}    			
    		}
    		catch(Exception e) {
    			e.printStackTrace();
    		}
    		// Returns -1 when the context or package manager is missing, or when the lookup
    		// throws.
    		return sApplicationUID;
    	}
    }
    
    /**
     * 获取应用版本号（含VersionName与VersionCode）
     * @param context 上下文
     * @return 应用版本号（含VersionName与VersionCode）
     */
    public static String getAppVersion(Context context) {
    	if(sAppVersion != null) {
    		return sAppVersion;
    	}
    	else {
    		sAppVersion = DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context);
    		return sAppVersion;
    	}
    }
    
    /**
     * 获取AP的无线网卡的MAC地址
     * @param context 上下文
     * @return AP的无线网卡的MAC地址
     */
    public static String getBSSID(Context context) {
    	if(sBSSID != null) {
    		return sBSSID;
    	}
    	else {
    		sBSSID = BICommonUtils.getBSSID(context);
    		return sBSSID;
    	}
    }
    
    /**
     * 获取手机品牌
     * @return 手机品牌
     */
    public static String getBrand() {
    	if(sBrand != null) {
    		return sBrand;
    	}
    	else {
    		sBrand = android.os.Build.BRAND;
    		return sBrand;
    	}
    }
    
    /**
     * 获取运行商(MCCMNC信息)
     * @param context 上下文
     * @return 运行商(MCCMNC信息)
     */
    public static String getCarrier(Context context) {
    	if(sCarrier != null) {
    		return sCarrier;
    	}
    	else {
    		sCarrier = DeviceUtils.getMCCMNC(context);
    		return sCarrier;
    	}
    }
    
    /**
	 * 获取设备独立ID
	 * @param context 上下文
	 * @return 设备独立ID
	 */
	public synchronized static String getDeviceId(Context context) {
		// Looks in memory first, then in the stored preference, and only then generates an id and
		// writes it back, so the id stays the same across restarts until preferences are cleared
		// or getUUID replaces it.
		if (sDeviceId != null ) {
			return sDeviceId;
		} else {
			String deviceId = PreferenceHelper
					.instance(context).getString(
							"bi_preference_key_device_id", "");
			// TextUtils.isEmpty treats both a missing key (default "") and an empty stored value
			// as absent, so either case leads to generation.
			if (!TextUtils.isEmpty(deviceId)) {
				sDeviceId = deviceId;
			} else {
				sDeviceId = DeviceUtils.getDeviceID(context);
				PreferenceHelper.instance(context).putString(
						"bi_preference_key_device_id", sDeviceId);
			}
			return sDeviceId;
		}
	}
    
    /**
     * 获取设备IMEI号
     * @param context 上下文
     * @return 设备IMEI
     */
    public static String getIMEI(Context context) {
    	if(sIMEI != null) {
    		return sIMEI;
    	}
    	else {
    		sIMEI = DeviceUtils.getIMEI(context);
    		return sIMEI;
    	}
    }
    
    /**
     * 获取设备IMSI
     * @param context 上下文
     * @return 设备IMSI
     */
    @SuppressLint("HardwareIds")
	public static String getIMSI(Context context) {
    	if(sIMSI != null) {
    		return sIMSI;
    	}
    	else {
    		// With no context or no READ_PHONE_STATE grant, the field stays null, so the
    		// permission is checked again on later calls until a value is read.
    		if (context != null) {
    			String perm = "android.permission.READ_PHONE_STATE"; 
                boolean permissionAllow = BICommonDataHelper.checkPermissions(context, perm);
        		if (permissionAllow) {
        			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        			if(telManager != null) {
        				sIMSI = telManager.getSubscriberId(); 
        			}
        		}
    		}    		
    		return sIMSI;
    	}
    }
    
    /**
     * 获取经纬度信息
     * @param context 上下文
     * @return 返回经纬度对象
     */
    public static Location getLocation(Context context) {
    	// the reference time is always 0, so a new location is fetched on every call
    	if(sLocation != null && (System.currentTimeMillis() - 0L < LOCATION_UPDATE_INTERVAL)) {
    		return sLocation;
    	}    	
    	else {
    		sLocation = DeviceUtils.getLocation(context);
    		return sLocation;
    	}
    }
    
    /**
     * 获取手机型号
     * @return 手机型号:如"HUAWEI C8813Q"
     */
    public static String getModel() {
    	if(sModel != null) {
    		return sModel;
    	}
    	else {
    		sModel = android.os.Build.MODEL;
    		return sModel;
    	}
    }
    
    /**
     * 获取网络状态类型
     * @param context 上下文
     * @return 网络状态类型
     */
    public static String getNetWork(Context context) {
    	// Not cached, so each call reports the current network type.
    	return BINetworkUtils.getNetworkType(context);
    }
    /**
     * 获取操作系统版本
     * @return 操作系统版本(如:&quot;4.0.3&quot;)
     */
    public static String getOSVersion() {
    	if(sOSVersion != null) {
    		return sOSVersion;
    	}
    	else {
    		sOSVersion = android.os.Build.VERSION.RELEASE;
    		return sOSVersion;
    	}
    }
    /**
     * 获取SDK运行的平台类型
     * @return 平台类型:and
     */
	public static String getPlatform() {
		return "and";
	}
	
	/**
     * 获取分辨率
     * @return 分辨率:宽×高
     */
    public static BIResolution getResolution() {
    	if(sResolution != null) {
    		return sResolution;
    	}
    	else {
    		// The first size read is kept for the rest of the process, so later calls never return
    		// a different width or height.
    		Point point = DisplayUtils.getScreenSize();
    		sResolution = new BIResolution(point.x, point.y);
    		return sResolution;
    	}
    }
    
    /**
     * Java 反射机制代码解决系统隐藏API/隐藏类问题
     * @return 设备硬件序列号
     */
    public static String getSerialNumber() {
    	String serialNumber = null;
    	try {  
    	     // SystemProperties is a hidden class, so its static get(key, default) method is
    	     // reached by reflection, and the receiver passed to invoke is ignored. Any failure,
    	     // including a missing class, is printed and gives null, and the result is not cached.
    	     Class<?> clazz = Class.forName("android.os.SystemProperties");         
    	     Method method = clazz.getMethod("get", new Class[]{String.class, String.class});         
    	     serialNumber = (String) method.invoke(clazz, new Object[]{"ro.serialno", ""});  
    	}  
	    catch (Exception e){
	    	e.printStackTrace();
	    }
    	return serialNumber;
    }
    
    /**
     * 获取应用第一次安装/打开时随机生成的UUID
     * @param context 上下文
     * @return 应用第一次安装/打开时随机生成的UUID
     */
    public synchronized static String getUUID(Context context) {
    	// The UUID file is expected to hold the UUID on its first line and a device id on its
    	// second; fewer than two lines or an empty first line is treated as no file.
    	if(sUUID == null) {
    		List<String> uuids = BIUUIDHelper.read(context);
    		if(uuids != null && uuids.size() > 1 && !TextUtils.isEmpty(uuids.get(0))) {
    			sUUID = uuids.get(0);
    			String deviceID = uuids.get(1);
    			// The device id from the file wins over the one in preferences, so both the field
    			// and the preference are overwritten with it; getDeviceId runs first and may
    			// itself generate and store an id.
    			if(!TextUtils.isEmpty(deviceID) && !TextUtils.equals(deviceID, BICommonDataHelper.getDeviceId(context))) {
    		    	sDeviceId = deviceID;
    		    	PreferenceHelper.instance(context).putString("bi_preference_key_device_id", deviceID);
    			}
    			return sUUID;
    		}
    		else {
    			// save writes this UUID together with getDeviceId's value, so the next read finds
    			// both lines.
    			sUUID = BIUUIDHelper.getUUID();
    			BIUUIDHelper.save(context);
    			return sUUID;
    		}
    	}
    	else {
    		return sUUID;
    	}
    }
    
    public static long getUidRxBytes(Context context) {
    	// TrafficStats reports per-UID byte counts since boot; the UID comes from getAppUID and
    	// stays -1 if it could not be resolved.
    	return TrafficStats.getUidRxBytes(getAppUID(context));
    }
    
    public static long getUidTxBytes(Context context) {
    	return TrafficStats.getUidTxBytes(getAppUID(context));
    }
    /**
     * 获取WIFI的MAC地址
     * @param context 上下文
     * @return WIFI的MAC地址
     */
    public static String getWifiMac(Context context) {
    	if(sWifiMac != null) {
    		return sWifiMac;
    	}
    	else {
    		sWifiMac = DeviceUtils.getWifiMac(context);
    		return sWifiMac;
    	}
    }
}
