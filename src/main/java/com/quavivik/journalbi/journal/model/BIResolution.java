package com.quavivik.journalbi.journal.model;

/**
 * Screen width and height in pixels, sent as "width*height".
 */
public class BIResolution {

    private final int mWidth;

    private final int mHeight;

    public BIResolution(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public String toString() {
        return mWidth + "*" + mHeight;
    }
}
