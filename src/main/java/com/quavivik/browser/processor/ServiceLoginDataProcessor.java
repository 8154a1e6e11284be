/*
 * Opens the login screen when no user is logged in; otherwise it only shows a toast saying the
 * user is already logged in.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.processor.BaseDataProcessor;

public class ServiceLoginDataProcessor implements BaseDataProcessor {

    @Override
    public <D extends BaseJSModelData> void process(final Context context, final D jsModelData, final String callback,
            final JSCallback jsCallback) {
        // Neither branch calls JSEvent, so the page gets no reply through its callback from here.
        if (!AccountIntruder.getInstance().isLogin()) {
            AccountIntruder.getInstance().startLoginActivity(context);
        } else {
            ToastUtils.show(context, context.getString(R.string.already_login));
        }
    }

}
