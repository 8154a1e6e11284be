/*
 * Uploads the recorded audio.amr file from external storage through UploadAPI and reports the
 * outcome only as a toast. The page's callback gets success immediately, before the upload ends.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.os.Environment;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.api.UploadAPI;
import com.quavivik.js.api.UploadResult;

public class DeviceUploadAudioProcessor implements BaseDataProcessor{
	private void uploadAudio(final Context context,String path){
		UploadAPI.uploadAudio(path,new BaseAPICallback<UploadResult>(){
			@Override
			public void onRequestFail(UploadResult response,int code){
				// Shows a fixed failure text followed by the numeric code.
				ToastUtils.show(context,"上传失败"+code);
			}

			@Override
			public void onRequestSuccess(UploadResult response,int code){
				// A response without upload info counts as a failure and is routed to
				// onRequestFail with the same code, which shows the failure toast.
				if(response.getUploadInfo()!=null){
					ToastUtils.show(context,"上传成功"+response.getUploadInfo().getUrl());
				}else{
					onRequestFail(response,code);
				}
			}
		});
	}
	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		String audioPath=Environment.getExternalStorageDirectory()
				.getAbsolutePath()+"/HJApp/audio.amr";
		uploadAudio(context,audioPath);
		
		String jsonString = JSONUtil.getInstance()
		.addStatus(0).addMessage("success").build();
		JSEvent.callJSMethod(jsCallback, callbackId, jsonString);
	}

}
