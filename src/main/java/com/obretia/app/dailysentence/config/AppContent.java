package com.obretia.app.dailysentence.config;

/**
 * 应用程序启动配置文件文件
 *
 */
public class AppContent {
	
	//应用程序保存路径
	public static final String APPPATH = "/sdcard/HJApp/HJDailySentence";
	//旧版保存路径
	public static final String OLDAPPPATH = "/sdcard/obretia/";
	//应用来源标识
	public static String APPSOURCE = "android_dailysentence";
	//获取更新信息 用
	public static String APPUPDATE = "android_dailysentence";
	//注册标识
	public static String APPREGISTER = "android_day";
	//反馈 附带参数
	public static String feedbackUrl = "http://m.sentence-site.example/feedback/?alias="+APPSOURCE;
	//log发布控制
	public static boolean logFlag = false;
	//嵌入更多APP时需要用的
	public static String MOREAPP_URL = "http://moreapps.sentence-site.example/app/api/mobile_BuloUtility.ashx?";
	
	//配置文件传过来的服务器版本
	public static int serverVersion = 0;
	
	//对应APPPATH目录存放的网站配置文件里的版本
	public static int localVersion = 1;
	
	//下载地址
	public static String downloadDir = "http://m.sentence-site.example/android/meiriyiju.apk";

}
