/*
 * Reports the current connection type to the page as the extra field "status".
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.NetworkReachability;

public class NetworkReachabilityDataProcessor implements BaseDataProcessor {
	public static final String NONE = "none";
	public static final String WIFI = "wifi";
	public static final String MOBILE = "mobile";
	public static final String UNKNOWN = "unknown";

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		NetworkReachability reachability = (NetworkReachability) data;
		String status;
		NetworkInfo nwi = NetworkUtils.getNetworkInfo(context);
		// No active network info means "none"; otherwise the platform's network type name is used.
		if (nwi == null) {
			status = NONE;
		} else {
			status = nwi.getTypeName();
		}
		// Only "WIFI" and "MOBILE" are mapped to the lowercase constants; any other type name,
		// such as "ETHERNET", is passed through unchanged.
		if (TextUtils.equals(status, "WIFI")) {
			status = WIFI;
		} else if (TextUtils.equals(status, "MOBILE")) {
			status = MOBILE;
		}

		// Status 0 is returned in every case, including when there is no network.
		String result = JSONUtil.getInstance().addStatus(0)
				.addMessage("success")
				.addExtraData("status", status).build();
		JSEvent.callJSMethod(jsCallback, callbackId, result);
	}

}
