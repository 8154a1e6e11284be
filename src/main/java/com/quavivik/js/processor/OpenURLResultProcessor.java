/*
 * Opens the URL given by the page with an ACTION_VIEW intent and tells the page whether any app
 * could handle it.
 */
package com.quavivik.js.processor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.OpenURLResult;

public class OpenURLResultProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		OpenURLResult resultData = (OpenURLResult) data;
		Uri uri = Uri.parse(resultData.getURL());
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			// When no activity resolves the intent, the page gets JSEvent.STATUS_FAIL and the
			// method returns before the success reply, so only one of the two replies is sent.
			JSEvent.callJSMethod(jsCallback, callbackId, JSONUtil.getInstance()
					.addStatus(JSEvent.STATUS_FAIL).addMessage("no app can open this url.").build());
			return;
		}
		String jsonString = JSONUtil.getInstance()
				.addStatus(0).addMessage("success").build();
		JSEvent.callJSMethod(jsCallback, callbackId, jsonString);
	}

}
