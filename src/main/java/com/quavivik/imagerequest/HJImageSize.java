package com.quavivik.imagerequest;

import com.d.a.b.a.e;

public class HJImageSize extends e {

    /**
     * Passes width and height to the superclass unchanged.
     */
    public HJImageSize(int width, int height) {
        super(width, height);
    }

    /**
     * Also forwards rotate unchanged.
     */
    public HJImageSize(int width, int height, int rotate) {
        super(width, height, rotate);
    }
}
