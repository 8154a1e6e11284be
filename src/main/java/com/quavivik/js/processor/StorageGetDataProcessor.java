/*
 * Reads the string stored under the page's key from PreferenceHelper and returns it to the page
 * beside status 0.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.StorageGetData;

public class StorageGetDataProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		StorageGetData storageGetData = (StorageGetData) data;
		// A missing key yields the empty-string default, so the page cannot tell a missing key
		// from a stored empty value.
		String resultValue = PreferenceHelper
				.getString(storageGetData.getKey(), "");
		String resultJson = JSONUtil.getInstance()
				.addStatus(0).addMessage("success")
				.addExtraData(resultValue).build();
		JSEvent.callJSMethod(jsCallback, callbackId, resultJson);
	}

}
