package com.quavivik.bulbs.interfaces;

import android.app.Activity;
import android.webkit.WebView;

/**
 * 小贴士WebView相关的Java操作类
 */
public interface SmallBulbsWebCallback {

	/**
	 * 加载完成是否调用分享操作
	 * @return 是否执行分享操作
	 */
	boolean loadingShare(String shareTitle, String description,
			String imageUrl, String link);

	/**
	 * web内分享操作
	 * @param shareTitle: 分享标题 
	 * @param description: 分享描述文本
	 * @param imageUrl: 分享图片url
	 * @param link: 分享目标连接
	 * @param activity 上下文
	 */
	void share(String shareTitle, String description, String imageUrl,
			String link, Activity activity);
	
	/**
	 * 是否要重写页面跳转，不重写的话返回false即可
	 * @param view WebView
	 * @param url 请求的地址
	 * @return 是否重写页面跳转
	 */
	boolean shouldOverrideUrlLoading(WebView view, String url);
	
	/**
	 * webview的downloadlistener回调
	 * @param url 请求的地址
	 * @return 是否要在代码中拦截请求，如果拦截，这里加入下载调用，return true，否则返回false
	 */
	boolean download(String url);
}
