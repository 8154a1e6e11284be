/*
 * Sends the page's requested title to the action-bar listener held by ActionBarCallbackManager,
 * then replies status 0 and "success".
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.ActionBarCallbackManager;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.NavigatorTitle;

public class NavigatorTitleProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		// Without a registered listener, the title is dropped and no reply is sent, so the page's
		// callback is never called.
		if (ActionBarCallbackManager.getInstance()
				.getOnActionBarChangedListener() != null) {
			NavigatorTitle navigatorTitle = (NavigatorTitle) data;
			ActionBarCallbackManager.getInstance()
					.getOnActionBarChangedListener()
					.onActionBarTitleChanged(navigatorTitle.getTitle());
			String jsonString = JSONUtil.getInstance()
					.addStatus(0).addMessage("success")
					.build();
			JSEvent.callJSMethod(jsCallback, callbackId, jsonString);
		}
	}

}
