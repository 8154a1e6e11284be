/*
 * Static share entry points that take a WebView together with the title, description, image URL
 * and link of a share.
 */
package com.quavivik.bulbs.plugin;

import android.webkit.WebView;

import com.quavivik.bulbs.SmallBulbsWebManagement;

public class HJSmallBulbsScope {
	public static void loadingShare(WebView webView, String shareTitle, String description, String imageUrl,
			String link) {
	}

	public static void share(WebView webView, String shareTitle, String description, String imageUrl,
			String link) {
		SmallBulbsWebManagement.getInstance().getmSmallBulbsWebCallback();
	}
}
