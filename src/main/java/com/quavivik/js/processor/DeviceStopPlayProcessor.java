/*
 * Stops playback in the shared MediaPlayHelper singleton, which DeviceStartPlayProcessor and
 * DevicePausePlayProcessor also drive, then replies status 0 and "success" to the page's callback.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.util.media.MediaPlayHelper;

public class DeviceStopPlayProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		MediaPlayHelper.instance(context).stopPlay();
		String jsonString = JSONUtil.getInstance()
				.addStatus(0).addMessage("success").build();
		JSEvent.callJSMethod(jsCallback, callbackId, jsonString);
	}

}
