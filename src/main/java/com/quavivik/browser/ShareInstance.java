/*
 * Eagerly created singleton that holds one host share callback. The callback receives the
 * activity, the share info and a callback string. Setting a new callback replaces the previous
 * one, and getShareCallback returns null until one is set.
 */
package com.quavivik.browser;

import android.app.Activity;

import com.quavivik.browser.model.ShareInfo;

public class ShareInstance {

    public static ShareInstance getInstance() {
        return instance;
    }

    /**
     * The static initializer runs when the class loads, before getInstance can be called, so
     * getInstance never returns null.
     */
    private static ShareInstance instance = new ShareInstance();

    private ShareCallback mShareCallback;

    public ShareCallback getShareCallback() {
        return mShareCallback;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.mShareCallback = shareCallback;
    }

    public interface ShareCallback {
        void onShare(Activity activity, ShareInfo shareInfo, String callback);
    }
}
