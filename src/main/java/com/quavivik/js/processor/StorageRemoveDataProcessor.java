/*
 * Deletes the page's key from PreferenceHelper and replies status 0 with "success". Nothing is
 * checked after the removal, so the reply is the same whether or not the key existed.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.StorageRemoveData;

public class StorageRemoveDataProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		StorageRemoveData storageRemoveData = (StorageRemoveData) data;
		PreferenceHelper.remove(storageRemoveData.getKey());
		String jsonString = JSONUtil.getInstance()
				.addStatus(0).addMessage("success").build();
		JSEvent.callJSMethod(jsCallback, callbackId, jsonString);
	}

}
