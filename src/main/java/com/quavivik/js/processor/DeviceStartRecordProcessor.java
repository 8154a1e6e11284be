/*
 * Starts recording through the shared AudioRecordHelper into the fixed audio.amr file on external
 * storage, and replies success. DeviceUploadAudioProcessor uploads this same file.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.os.Environment;

import com.quavivik.common.media.AudioRecordHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.DeviceStartRecordData;

public class DeviceStartRecordProcessor implements BaseDataProcessor{

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		DeviceStartRecordData recordData=(DeviceStartRecordData) data;
		String path=Environment.getExternalStorageDirectory()
				.getAbsolutePath()+"/HJApp/audio.amr";
		// The reply follows immediately and does not report whether recording actually began.
		AudioRecordHelper.instance(context).startRecord(path);
		String jsonString = JSONUtil.getInstance()
				.addStatus(0).addMessage("success").build();
		JSEvent.callJSMethod(jsCallback, callbackId, jsonString);
	}

}
