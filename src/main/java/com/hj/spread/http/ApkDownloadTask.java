package com.hj.spread.http;

import android.content.Context;

/**
 * The interstitial's APK download: the ad wall's task (its own progress notification per download).
 */
public class ApkDownloadTask extends com.hj.adwall.http.ApkDownloadTask {

    public ApkDownloadTask(Context context, String appName) {
        super(context, appName);
    }
}
