package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEventEmitManager;
import com.quavivik.js.model.EventEmitResult;

/**
 * Hands the page's event to the observers of JSEventEmitManager; they answer the page.
 */
public class EventEmitResultProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		JSEventEmitManager.getInstance().onJSEventEmit((EventEmitResult) data,
				callbackId, jsCallback);
	}

}
