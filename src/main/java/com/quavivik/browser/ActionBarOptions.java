/*
 * Holds the action bar's look as four int values with no setters. The private constructor means
 * the nested builder's build() is the only way to make one, and any value the builder never set
 * arrives as 0.
 */
package com.quavivik.browser;

/**
 * Look of the browser's action bar: height in dp and the colours of its icons, background and
 * title. Instances come from ActionBarOptionsBuilder.
 */
public class ActionBarOptions {
    private int mHeight;
    private int mIconColor;
    private int mBackgroundColor;
    private int mTitleColor;

    private ActionBarOptions(int height, int iconColor, int backgroundColor, int titleColor) {
        mHeight = height;
        mIconColor = iconColor;
        mBackgroundColor = backgroundColor;
        mTitleColor = titleColor;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getIconColor() {
        return mIconColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    /**
     * Collects the four values through chained setters that each return the builder. Each build()
     * call makes a new ActionBarOptions from the current values, so later setter calls do not
     * change options already built.
     */
    public static class ActionBarOptionsBuilder {
        private int mNestedHeight;
        private int mNestedIconColor;
        private int mNestedBackgroundColor;
        private int mNestedTitleColor;

        public ActionBarOptionsBuilder setHeight(int height) {
            mNestedHeight = height;
            return this;
        }

        public ActionBarOptionsBuilder setIconColor(int iconColor) {
            mNestedIconColor = iconColor;
            return this;
        }

        public ActionBarOptionsBuilder setBackgroundColor(int backgroundColor) {
            mNestedBackgroundColor = backgroundColor;
            return this;
        }

        public ActionBarOptionsBuilder setTitleColor(int titleColor) {
            mNestedTitleColor = titleColor;
            return this;
        }

        public ActionBarOptions build() {
            return new ActionBarOptions(mNestedHeight, mNestedIconColor, mNestedBackgroundColor, mNestedTitleColor);
        }
    }
}
