/*
 * Uploads an image that FileChooseImageProcessor registered under a local resource id. The id is
 * resolved to a file path through HJUploadResourceMap, and the file is compressed on a background
 * task. The compressed file, or the original one, is then uploaded through UploadAPI. The success
 * and fail callback names are stored in the shared JSSDK map under keys that include the id. The
 * upload's result looks them up to send the page either the uploaded URL or an error message.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.concurrent.Task;
import com.quavivik.common.concurrent.TaskScheduler;
import com.quavivik.common.util.LogUtils;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.imageselector.utils.CompressImageUtil;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.JSSDK;
import com.quavivik.js.api.HJUploadResourceMap;
import com.quavivik.js.api.UploadAPI;
import com.quavivik.js.api.UploadResult;
import com.quavivik.js.model.FileUploadImageData;

public class FileUploadImageProcessor implements BaseDataProcessor {

	private void uploadImage(final String uri, final String path,
			final JSCallback jsCallback) {
		TaskScheduler.execute(new Task<String, String>(path) {
			@Override
			protected String onDoInBackground(String params) {
				// Runs off the main thread; its result is handed to the foreground step below.
				return CompressImageUtil.compressFile(path);
			}

			@Override
			protected void onPostExecuteForeground(String result) {
				// An empty compression result falls back to uploading the original path.
				UploadAPI.uploadImage(TextUtils.isEmpty(result) ? path : result,
						new BaseAPICallback<UploadResult>() {
							@Override
							public void onRequestFail(UploadResult response,
									int code) {
								LogUtils.i("upload fail"+code);
								// With a response, the message joins its code and message with no
								// separator, so code 500 and message "error" give "500error".
								// Without a response, the message is just the numeric code.
								String message = response != null
										? response.getCode() + ""
												+ response.getMessage()
										: String.valueOf(code);
								String jsonString = JSONUtil
										.getInstance()
										.addExtraData(
												"message",
												message)
										.build();
								JSEvent.callJSMethod(jsCallback, JSSDK.getInstance()
										.getCallbackMaps()
										.get(FileUploadImageProcessor.class
												.getSimpleName()
												+ uri
												+ "_fail_callback"), jsonString);
							}

							@Override
							public void onRequestSuccess(
									UploadResult response, int code) {
								if (response != null
										&& response.getUploadInfo() != null) {
									LogUtils.i("upload success"+response.getUploadInfo().getUrl());
									String jsonString = JSONUtil
											.getInstance()
											.addExtraData(
													"url",
													response.getUploadInfo()
															.getUrl()).build();
									JSEvent.callJSMethod(jsCallback, JSSDK.getInstance()
											.getCallbackMaps()
											.get(FileUploadImageProcessor.class
													.getSimpleName()
													+ uri
													+ "_success_callback"), jsonString);
								} else {
									onRequestFail(response, code);
								}
							}
						});
			}
		});
	}

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		FileUploadImageData uploadData = (FileUploadImageData) data;
		String uri = uploadData.getUri();
		// The uri must be non-null. Ids without the local prefix start no upload, yet still get
		// the success reply below. The callbacks are stored after the task is scheduled; they are
		// only read inside the upload callbacks.
		if (uri.startsWith("hjlocalresource://imageid")) {
			uploadImage(uri, HJUploadResourceMap.getPath(uri), jsCallback);
			JSSDK.getInstance()
					.getCallbackMaps()
					.put(FileUploadImageProcessor.class.getSimpleName() + uri
							+ "_success_callback",
							uploadData.getSuccessCallback());
			JSSDK.getInstance()
					.getCallbackMaps()
					.put(FileUploadImageProcessor.class.getSimpleName() + uri
							+ "_fail_callback", uploadData.getFailCallback());
		}
		String jsonString = JSONUtil.getInstance()
				.addStatus(0).addMessage("success").build();
		JSEvent.callJSMethod(jsCallback, callbackId, jsonString);
	}
}
