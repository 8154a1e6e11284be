/*
 * Holds two mutable static URLs: the app's share link and the Renren login callback page.
 */
package com.obretia.app.dailysentence.share2sns.api;

public class ShareUrls {
	
	// 应用分享网址
	public static String appUrl = "http://www.sentence-app.example/app";
	
	// 人人网用户登陆成功后的回调地址
	public static String renrenLoginSuccessUrl = "http://blog.sentence-app.example/renren/login_success.html";
}
