/*
 * Tells a page whether an app is installed. The request's package name goes to
 * AppUtil.isAppInstalled, and the boolean goes back to the page's named callback as extra data
 * under result.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.browser.util.AppUtil;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class CheckAppExistDataProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(final Context context, final D jsModelData, final String callback,
            final JSCallback jsCallback) {
        // Null model data short-circuits to false, so the page still gets status 0 with result
        // false. Data of another model type makes the cast throw ClassCastException.
        final boolean isAppInstalled = jsModelData != null
                && AppUtil.isAppInstalled(context, ((CheckAppExistData) jsModelData).getPackageName());
        JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage
                (context.getString(R.string.web_browser_request_success)).addExtraData("result", isAppInstalled).build());
    }

}
