/*
 * Process-wide holder for the BIApi implementation. init stores it in the single eagerly created
 * instance, and instance() returns it. When nothing is registered, instance() falls back to a
 * built-in BIApi whose methods only log an error, so callers never get null from instance(). Any
 * call made before init, or after init(null), goes to that fallback.
 */
package com.quavivik.bisdk.api;

import android.content.Context;

import com.quavivik.bisdk.api.callback.UploadFileCallback;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIResponseData;
import com.quavivik.common.util.LogUtils;

import java.io.File;

public class BISDK {

    /**
     * Created eagerly when the class loads, so instance() never needs to check it for null.
     */
    private static volatile BISDK sBISDK = new BISDK();

    private BIApi mBIApi;

    private BISDK() {
    }

    public static void init(BIApi BIApi) {
        // Overwrites any earlier registration, including the fallback if it was already
        // substituted.
        sBISDK.registerBIApi(BIApi);
    }

    private void registerBIApi(BIApi biApi) {
        mBIApi = biApi;
    }

    private BIApi getBIApi() {
        // Substitutes the fallback lazily; because a later init replaces it, registering after
        // early calls still takes effect.
        if (mBIApi == null) {
            mBIApi = NULL;
        }
        return mBIApi;
    }

    public static BIApi instance() {
        return sBISDK.getBIApi();
    }

    /**
     * Fallback implementation: each method logs the same message and returns null where a value is
     * expected, so callers of getCommonData, getBISDKVersion or getLogConfig must handle null.
     */
    private BIApi NULL = new BIApi() {

        private void log() {
            LogUtils.e("Maybe you do not use BIInject.getInstance.registerBIApi.");
        }

        @Override
        public void init(Context context) {
            log();
        }

        @Override
        public void onResume(Context context) {
            log();
        }

        @Override
        public void onPause(Context context) {
            log();
        }

        @Override
        public void onPause(Context context, BIData biData) {
            log();
        }

        @Override
        public void onResume(String pageName) {
            log();
        }

        @Override
        public void onPageStart(String pageName) {
            log();
        }

        @Override
        public void onPageStart(String pageName, String sceneName) {
            log();
        }

        @Override
        public void onPageEnd(String pageName, BIData biData) {
            log();
        }

        @Override
        public void onEvent(Context context, BIData biData) {
            log();
        }

        @Override
        public void onError(Context context, BIData biData) {
            log();
        }

        @Override
        public void onUploadFile(Context context, BIData biData) {
            log();
        }

        @Override
        public void uploadCommonFile(Context context, String mAppSecret, File mFile, UploadFileCallback<BIResponseData> callback) {
            log();
        }

        @Override
        public BICommonData getCommonData(Context context) {
            log();
            return null;
        }

        @Override
        public void bindUserID(String userID) {
            log();
        }

        @Override
        public void bindLoginType(String loginType) {
            log();
        }

        @Override
        public String getBISDKVersion() {
            log();
            return null;
        }

        @Override
        public String getLogConfig() {
            log();
            return null;
        }
    };
}
