package com.quavivik.bisdk.api.model;

/** 公用参数的键 */
public class BICommonDataKey {

    // 应用Key
    public final static String KEY_APP_KEY = "c0";

    // 操作系统版本
    public final static String KEY_OS_VERSION = "c1";

    // 设备Id
    public final static String KEY_DEVICE_ID = "c2";

    // 分辨率
    public final static String KEY_RESOLUTION = "c3";

    // 设备名称
    public final static String KEY_DEVICE_NAME = "c4";

    // 应用版本
    public final static String KEY_VERSION = "c5";

    // 网络
    public final static String KEY_NETWORK = "c6";

    // 用户 ID
    public final static String KEY_USERID = "c7";

    // 时间
    public final static String KEY_TIME = "c8";

    // 移动国家代码和移动网络代码
    public final static String KEY_MCCMNC = "c9";

    // Unix 时间戳
    public final static String KEY_TIMESTAMP = "cb";

    // 渠道号
    public final static String KEY_CHANNEL = "ca";

    // 错误项
    public static final String KEY_ERROR_INFO = "errorInfo";

    // 事件项目
    public static final String KEY_EVENT_INFO = "eventInfo";

    // 客户端信息项目
    public static final String KEY_CLIENT_DATA = "clientData";

    // 页面项目
    public static final String KEY_ACTIVITY_INFO = "activityInfo";
}
