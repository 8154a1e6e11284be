/*
 * Displayer that puts every bitmap it receives on the target view, ignoring loadedFrom and without
 * the per-URI check that HJSimpleBitmapDisplayer makes.
 */
package com.quavivik.imagerequest.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * @description 不做重复图片的判断，直接显示
 */

public class HJIgnoreRepeatedBitmapDisplayer implements HJBaseBitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
    }
}
