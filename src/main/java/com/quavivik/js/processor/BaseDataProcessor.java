package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;

/**
 * Handles one bridge method: reads the page's model and answers through the JSCallback.
 */
public interface BaseDataProcessor {
	<D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallback jsCallback);
}
