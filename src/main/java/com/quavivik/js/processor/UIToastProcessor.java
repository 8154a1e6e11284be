/*
 * Handles a JS toast request. It shows the model's message as a toast using the given context,
 * then reports status 0 with the message "success" back to the JS callback.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.UIToast;

public class UIToastProcessor implements BaseDataProcessor {

    @Override
    public void process(Context context, BaseJSModelData data, String callback, JSCallback jsCallback) {
        UIToast model = (UIToast) data;
        ToastUtils.show(context, model.getMessage());
        JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success").build());
    }

}
