/*
 * Gives a page the current session values. The reply has status 0 and a success message, with
 * access_token from AccountIntruder and hj_user_agent from RunTimeManager as extra data.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

public class ServiceEnvironmentDataProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(final Context context, final D jsModelData, final String callback,
            final JSCallback jsCallback) {
        // The request model is never read, so any payload, null included, gets the same reply.
        JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage
                (context.getString(R.string.web_browser_request_success)).addExtraData("access_token", AccountIntruder
                        .getInstance().getUserToken())
                .addExtraData("hj_user_agent", RunTimeManager.instance().getUserAgent()).build());
    }

}
