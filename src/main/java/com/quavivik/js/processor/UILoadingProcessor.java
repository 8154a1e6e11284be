/*
 * Turns a UILoading request from the page into a show or hide call on the shared LoadingDialog,
 * then answers through the JS callback: success after either action, a failure message for any
 * other action.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.LoadingDialog;
import com.quavivik.js.model.UILoading;

/**
 * Shows ("show") or hides ("hide") the loading dialog; a masked one can't be cancelled by the user.
 */
public class UILoadingProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		// The caller must pass a UILoading here; any other model fails the cast.
		UILoading loading = (UILoading) data;
		if (TextUtils.equals(loading.getAction(), UILoading.ACTION_SHOW)) {
			LoadingDialog.getInstance().show(context, !loading.isMasked());
		} else if (TextUtils.equals(loading.getAction(), UILoading.ACTION_HIDE)) {
			LoadingDialog.getInstance().dismiss();
		} else {
			JSEvent.callJSMethod(jsCallback, callbackId, JSONUtil.getInstance()
					.addStatus(JSEvent.STATUS_FAIL).addMessage("unknown action.").build());
			// Returning here keeps the success reply below from also being sent.
			return;
		}
		JSEvent.callJSMethod(jsCallback, callbackId, JSONUtil.getInstance()
				.addStatus(JSEvent.STATUS_SUCCESS).addMessage(JSEvent.SUCCESS).build());
	}

}
