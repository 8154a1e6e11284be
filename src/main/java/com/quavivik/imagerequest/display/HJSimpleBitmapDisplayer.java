/*
 * Displayer bound to one image URI at construction that shows a bitmap only if the target view
 * still matches that URI; otherwise it drops the bitmap.
 */
package com.quavivik.imagerequest.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.quavivik.imagerequest.HJImageLoader;

/**
 * @description 在自定义HJBaseBitmapDisplayer之前，默认的Display，但是加入了图片对比的处理，忽略掉重复的图片
 */

public class HJSimpleBitmapDisplayer implements HJBaseBitmapDisplayer {

    private final String imageUrl;

    public HJSimpleBitmapDisplayer(String imageUri) {
        this.imageUrl = imageUri;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only when HJImageLoader.isSameImage returns true for the stored URI and the wrapped view
        // is the bitmap set; on false nothing is shown.
        if (HJImageLoader.isSameImage(imageUrl, imageAware.getWrappedView())) {
            imageAware.setImageBitmap(bitmap);
        }
    }
}
