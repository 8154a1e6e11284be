/*
 * Mutable width and height pair used for the own and parent measured sizes of template elements;
 * toString joins them with an asterisk, so 320 by 50 prints 320*50.
 */
package com.quavivik.dsp.templates;

public class MeasureSize {

    private int mWidth;
    private int mHeight;

    public MeasureSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public int getHeight() {
        return this.mHeight;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    @Override
    public String toString() {
        return mWidth + "*" + mHeight;
    }
}
