/*
 * Handles a page's token refresh request by calling the account layer asynchronously and answering
 * the page's callback through JSEvent.callJSMethod, once for whichever outcome arrives.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.account.AccountHandler;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

/**
 * Asks the host's account handler for a new token and answers the page with it, or with status -1
 * when the refresh fails.
 */
public class ServiceRefreshTokenDataProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(final Context context, final D jsModelData, final String callback,
            final JSCallback jsCallback) {
        AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
            @Override
            public void onSuccess() {
                // Reads the token from AccountIntruder only after the refresh reports success, so
                // the page gets the new value under access_token together with status 0 and the
                // localized success text.
                JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage
                        (context.getString(R.string.web_browser_request_success)).addExtraData("access_token", AccountIntruder
                                .getInstance().getUserToken()).build());
            }

            @Override
            public void onFailure() {
                // Failure answers with status -1 and a fixed message, and carries no token.
                JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(-1).addMessage
                        ("refresh token fail.").build());
            }
        });
    }

}
