/*
 * Stops the recording that DeviceStartRecordProcessor began, through the same AudioRecordHelper
 * instance, and replies success. The data is cast to DeviceStartRecordData, so any other model
 * type throws ClassCastException.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.media.AudioRecordHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.DeviceStartRecordData;

public class DeviceStopRecordProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		DeviceStartRecordData recordData=(DeviceStartRecordData) data;
		AudioRecordHelper.instance(context).stopRecord();
		String jsonString = JSONUtil.getInstance()
				.addStatus(0).addMessage("success").build();
		JSEvent.callJSMethod(jsCallback, callbackId, jsonString);
	}

}
