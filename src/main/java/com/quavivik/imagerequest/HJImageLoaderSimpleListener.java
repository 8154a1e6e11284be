/*
 * Gives empty bodies to the start, both failure and cancel callbacks, so a subclass only has to
 * implement whatever HJImageLoaderListener still leaves abstract.
 */
package com.quavivik.imagerequest;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * @description 图片请求工具类 只会回调成功的方法
 */

public abstract class HJImageLoaderSimpleListener extends HJImageLoaderListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    /**
     * Failures are dropped silently, with or without a FailReason, unless a subclass overrides
     * these.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
