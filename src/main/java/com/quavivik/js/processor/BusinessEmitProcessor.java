package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEventEmitManager;
import com.quavivik.js.model.BusinessEmit;
import com.quavivik.js.model.EventEmitResult;

/**
 * Hands the page's business action, as an event of that name, to the observers of
 * JSEventEmitManager; they answer the page.
 */
public class BusinessEmitProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		EventEmitResult eventEmitResult = new EventEmitResult();
		eventEmitResult.setEventName(((BusinessEmit) data).getAction());
		JSEventEmitManager.getInstance().onJSEventEmit(eventEmitResult,
				callbackId, jsCallback);
	}

}
