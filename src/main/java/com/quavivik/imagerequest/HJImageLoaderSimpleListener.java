package com.quavivik.imagerequest;

import android.view.View;

import com.d.a.b.a.b_2;

/**
 * @description 图片请求工具类 只会回调成功的方法
 */

public abstract class HJImageLoaderSimpleListener extends HJImageLoaderListener {

    /**
     * Start, both failure variants and cancel are empty so a subclass only has to override the
     * success callback.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, b_2 failReason) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
