/*
 * Forwards an analytics event sent by the page to the BIIntruder singleton, then answers the
 * page's callback with status 0 and "success".
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.framework.bi.BIIntruder;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.BIEvent;

public class BIEventProcessor implements BaseDataProcessor {

	public final static String COMMON_CLICK_EVENT_TYPE_ID = "1100";

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		BIEvent eventData = (BIEvent) data;
		// A null or empty type id from the page falls back to COMMON_CLICK_EVENT_TYPE_ID, so the
		// event is reported as type "1100".
		String typeId = COMMON_CLICK_EVENT_TYPE_ID;
		if (!TextUtils.isEmpty(eventData.getTypeID())) {
			typeId = eventData.getTypeID();
		}
		BIIntruder.instance().onEvent(context, eventData.getData(), typeId,
				eventData.getEventID());
		String jsonString = JSONUtil.getInstance()
				.addStatus(0).addMessage("success").build();
		JSEvent.callJSMethod(jsCallback, callbackId, jsonString);
	}

}
