/*
 * Listens for package-added and package-removed broadcasts. On either one it clears the
 * installed-app list kept by SpreadUtils, logs the package data string, and sends empty message
 * 104 to the Handler given at construction.
 */
package com.hj.adwall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.hj.adwall.utils.SpreadUtils;

//接收系统广播，判断已安装应用的信息并且更新AD状态
public class PackageInstallReceiver extends BroadcastReceiver {
	/**
	 * Supplied by the registering code and used on every matching broadcast without a null check,
	 * so it must be non-null.
	 */
	private Handler handler;
	
	public PackageInstallReceiver(Handler handler) {
		this.handler=handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {// 接收安装广播
			SpreadUtils.ClearAppinstalledList();
			String packageName = intent.getDataString();
			Log.d("PackageInstallReceiver", "Install :" + packageName);
			handler.sendEmptyMessage(104);
		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {// 接收删除广播
			SpreadUtils.ClearAppinstalledList();
			String packageName = intent.getDataString();
			Log.d("PackageInstallReceiver", "Uninstall :" + packageName);
			handler.sendEmptyMessage(104);
		}
	}

}
