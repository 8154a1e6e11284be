/*
 * Handles a JS storage-set request. It turns the model's value into a JSON string, stores it in
 * preferences under the model's key, and reports status 0 with the message "success" back to the
 * JS callback.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.util.JSONUtils;
import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.StorageSetData;

public class StorageSetDataProcessor implements BaseDataProcessor {

    @Override
    public void process(Context context, BaseJSModelData data, String callback, JSCallback jsCallback) {
        // If the model has any other type, this cast throws ClassCastException and no callback is
        // sent.
        StorageSetData mData = (StorageSetData) data;
        String value = JSONUtils.toJsonString(mData.getValue());
        PreferenceHelper.putString(mData.getKey(), value);
        JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success").build()); // 没异常就当做成功处理了
    }

}
