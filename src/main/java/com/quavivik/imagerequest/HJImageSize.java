/*
 * Thin subclass of Universal Image Loader's ImageSize that passes width, height and optional
 * rotation straight to the parent constructors.
 */
package com.quavivik.imagerequest;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class HJImageSize extends ImageSize {

    public HJImageSize(int width, int height) {
        super(width, height);
    }

    public HJImageSize(int width, int height, int rotate) {
        super(width, height, rotate);
    }
}
