package com.quavivik.imagerequest.display;

import android.graphics.Bitmap;

import com.d.a.b.a.f;
import com.d.a.b.e.a_2;

/**
 * @description 不做重复图片的判断，直接显示
 */

public class HJIgnoreRepeatedBitmapDisplayer implements HJBaseBitmapDisplayer {

    /**
     * Forwards every bitmap without the URI comparison that HJSimpleBitmapDisplayer makes.
     */
    @Override
    public void display(Bitmap bitmap, a_2 imageAware, f loadedFrom) {
        imageAware.a(bitmap);
    }
}
