/*
 * Holds display settings (colors, bar height and image resource IDs) that cannot be changed after
 * construction. The private constructor means instances come only from ThemeOptionBuilder.build,
 * whose chainable setters fill in values first. Any value never set stays 0, the Java default for
 * int fields, which as a color is fully transparent.
 */
package com.quavivik.imageselector;

public class ThemeOption {

    private int mThemeColor;
    private int mActionBarColor;
    private int mTitleColor;
    private int mCheckImageResourceID;
    private int mActionBarHeight;
    private int mSpinnerOfAlbumImageResourceID;
    private int mBackImageResourceID;

    private ThemeOption(int themeColor, int actionBarColor, int titleColor, int height, int checkResourceID, int albumResourceID, int backResourceID) {
        mThemeColor = themeColor;
        mActionBarColor = actionBarColor;
        mTitleColor = titleColor;
        mCheckImageResourceID = checkResourceID;
        mActionBarHeight = height;
        mSpinnerOfAlbumImageResourceID = albumResourceID;
        mBackImageResourceID = backResourceID;
    }

    public int getActionBarColor() {
        return mActionBarColor;
    }

    public int getActionBarHeight() {
        return mActionBarHeight;
    }

    public int getBackImageResourceID() {
        return mBackImageResourceID;
    }

    public int getCheckImageResourceID() {
        return mCheckImageResourceID;
    }

    public int getSpinnerOfAlbumImageResourceID() {
        return mSpinnerOfAlbumImageResourceID;
    }

    public int getThemeColor() {
        return mThemeColor;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    /**
     * Setters may be called in any order and each returns the builder, so calls can be chained
     * before build.
     */
    public static class ThemeOptionBuilder {

        private int mThemeColor;
        private int mActionBarColor;
        private int mTitleColor;
        private int mCheckImageResourceID;
        private int mActionBarHeight;
        private int mSpinnerOfAlbumImageResourceID;
        private int mBackImageResourceID;

        public ThemeOptionBuilder() {
        }

        /**
         * Each call returns a new ThemeOption from the current values, so one builder can produce
         * several themes; the arguments follow the constructor's order, with height fourth before
         * the check image ID.
         */
        public ThemeOption build() {
            return new ThemeOption(mThemeColor, mActionBarColor, mTitleColor, mActionBarHeight, mCheckImageResourceID, mSpinnerOfAlbumImageResourceID, mBackImageResourceID);
        }

        public ThemeOptionBuilder setActionBarColor(int actionBarColor) {
            mActionBarColor = actionBarColor;
            return this;
        }

        public ThemeOptionBuilder setActionBarHeight(int actionBarHeight) {
            mActionBarHeight = actionBarHeight;
            return this;
        }

        public ThemeOptionBuilder setBackImageResourceID(int backImageResourceID) {
            mBackImageResourceID = backImageResourceID;
            return this;
        }

        public ThemeOptionBuilder setCheckImageResourceID(int checkImageResourceID) {
            mCheckImageResourceID = checkImageResourceID;
            return this;
        }

        public ThemeOptionBuilder setSpinnerOfAlbumImageResourceID(int spinnerOfAlbumImageResourceID) {
            mSpinnerOfAlbumImageResourceID = spinnerOfAlbumImageResourceID;
            return this;
        }

        public ThemeOptionBuilder setThemeColor(int themeColor) {
            mThemeColor = themeColor;
            return this;
        }

        public ThemeOptionBuilder setTitleColor(int titleColor) {
            mTitleColor = titleColor;
            return this;
        }
    }

}
