/*
 * Registers a listener on the Doraemon SDK that turns each resource state code into a readable
 * label, logs it, and forwards it as a debug log entry to the JS SDK's debug listener when one is
 * set.
 */
package com.quavivik.browser.util;

import com.quavivik.common.util.LogUtils;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.js.JSSDK;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.HJWebViewLog;

public class WebBrowserDoraemonUtils
{

	public static void setOnDoraemonStateListener()
	{
		DoraemonSDK.getInstance().setOnDoraemonStateListener(new DoraemonSDK.OnDoraemonStateListener()
		{
			// Held on the listener rather than in the method, so a code outside 1001 to 1008
			// reuses the label from the previous call, or the empty string before any match.
			String stateMessage = "";

			@Override
			public void onStateChanged(HJKitResource resource, int stateCode)
			{
				switch (stateCode)
				{
				case 1001:
					stateMessage = "DOWNLOADING";
					break;
				case 1002:
					stateMessage = "DOWNLOADED";
					break;
				case 1003:
					stateMessage = "DOWNLOAD_FAILED";
					break;
				case 1004:
					stateMessage = "UNZIPPED";
					break;
				case 1005:
					stateMessage = "UNZIP_FAILED";
					break;
				case 1006:
					stateMessage = "VERIFIED";
					break;
				case 1007:
					stateMessage = "VERIFY_FAILED";
					break;
				case 1008:
					stateMessage = "FORCE_UPDATE_NEEDED";
					break;
				}
				LogUtils.i(stateMessage);

				// The entry text joins the resource's original name and the label, for example
				// "name:VERIFIED" for code 1006.
				HJWebViewLog debugInfo = new HJWebViewLog(resource.getOriginalName() + ":" + stateMessage, HJLogType.DEBUG, 1);
				if (JSSDK.getInstance().getOnDebugInfoListener() != null)
				{
					JSSDK.getInstance().getOnDebugInfoListener().sendDebugInfo(debugInfo);
				}
			}

			@Override
			public void forceUpdateOnlineUrl(String cdnUrl)
			{

			}
		});

	}
}
