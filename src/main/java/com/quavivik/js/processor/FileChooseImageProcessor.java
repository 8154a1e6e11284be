/*
 * Lets the page pick images and returns them as local resource ids. The page's three callback
 * names are stored in the shared JSSDK callback map under fixed keys, and then the picker dialog
 * is opened. When the picker returns, its result looks those keys up to call the page back. Each
 * picked path is mapped to an id in HJUploadResourceMap, which FileUploadImageProcessor reads when
 * the page asks to upload that id.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.util.SecurityUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.imageselector.ImageSelector;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.JSSDK;
import com.quavivik.js.api.HJUploadResourceMap;
import com.quavivik.js.model.FileChooseImageData;

import java.util.ArrayList;
import java.util.List;

public class FileChooseImageProcessor implements BaseDataProcessor {

	@Override
	public void process(final Context context, BaseJSModelData data,
			String callbackId, final JSCallback jsCallback) {
		FileChooseImageData fileChooseImageData = (FileChooseImageData) data;
		String jsonString = JSONUtil.getInstance()
				.addStatus(0).addMessage("success").build();
		// This first reply only acknowledges the request; the picked images arrive later through
		// the success, fail or cancel callback.
		JSEvent.callJSMethod(jsCallback, callbackId, jsonString);
		// The keys hold only the class name and a suffix, so a second pick request replaces the
		// callbacks stored by the first.
		JSSDK.getInstance()
				.getCallbackMaps()
				.put(FileChooseImageProcessor.class.getSimpleName()
						+ "_success_callback",
						fileChooseImageData.getSuccessCallback());
		JSSDK.getInstance()
				.getCallbackMaps()
				.put(FileChooseImageProcessor.class.getSimpleName()
						+ "_fail_callback",
						fileChooseImageData.getFailCallback());
		JSSDK.getInstance()
				.getCallbackMaps()
				.put(FileChooseImageProcessor.class.getSimpleName()
						+ "_cancel_callback",
						fileChooseImageData.getCancelCallback());

		ImageSelector.getInstance().showPickImageDialog(context, null,
				fileChooseImageData.getMaxPictureCount());
		ImageSelector.getInstance().setCallback(
				new ImageSelector.Callback() {
					@Override
					public void onSuccess(ArrayList<String> filePaths) {
						if (filePaths != null && filePaths.size() > 0) {
							List<String> localIdList = new ArrayList<String>();
							for (int i = 0; i < filePaths.size(); i++) {
								String path = filePaths.get(i);
								// Each id is the fixed local prefix plus the 32-character MD5 of
								// the path. The same path always yields the same id, so putting it
								// again overwrites the same map entry.
								String id = "hjlocalresource://imageid"
										+ SecurityUtils.MD5
												.get32MD5String(path);
								HJUploadResourceMap.putData(id, path);
								localIdList.add(id);
							}
							String jsonString = JSONUtil
									.getInstance()
									.addExtraData(
											"localIds",
											localIdList).build();
							JSEvent.callJSMethod(jsCallback, JSSDK
									.getInstance()
									.getCallbackMaps()
									.get(FileChooseImageProcessor.class
											.getSimpleName()
											+ "_success_callback"), jsonString);
						} else {
							// A null or empty selection is treated as a cancel and sends an empty
							// string to the cancel callback.
							JSEvent.callJSMethod(
									jsCallback,
									JSSDK.getInstance()
											.getCallbackMaps()
											.get(FileChooseImageProcessor.class
													.getSimpleName()
													+ "_cancel_callback"), "");
						}
					}

					@Override
					public void onFailure(String errorMessage) {
						ToastUtils.show(context, errorMessage);
						String jsonString = JSONUtil.getInstance()
								.addExtraData("message",
										errorMessage).build();
						JSEvent.callJSMethod(jsCallback, JSSDK.getInstance()
								.getCallbackMaps()
								.get(FileChooseImageProcessor.class
										.getSimpleName()
										+ "_fail_callback"), jsonString);
					}
				});
	}
}
