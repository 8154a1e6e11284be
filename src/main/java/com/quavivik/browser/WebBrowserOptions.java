/*
 * Carries the settings for one web browser screen: flags for the share menu, action bar, back
 * handling, loading bar, full screen and login skipping, plus a title, tag, source, action bar
 * option objects, a lifecycle callback and a status bar color int. Instances come only from the
 * nested builder, whose setters fill mirror fields that build() hands to the private constructor.
 * The class itself has no setters, so values stay as built. Any builder field left unset arrives
 * as the Java default: false, null or 0.
 */
package com.quavivik.browser;

public class WebBrowserOptions {
    private boolean mIsShowShareMenu;
    private boolean mIsShowActionBar;
    private boolean mIsPassBack;
    private String mWebBrowserTitle;
    private boolean mIsShowLoadingProgressBar;
    private WebBrowserLifeCycleCallback mWebBrowserLifeCycleCallback;
    private boolean mIsSupportFullScreen;
    private String mSource;
    private ActionBarOptions mActionBarOptions;
    private ActionBarIconOptions mActionBarIconOptions;
    private boolean mIsSkipAccountLogin;
    private String mTag;
    /**
     * Whatever int was passed to setStatusBarColor, or 0 when it was never set; nothing in this
     * class interprets it.
     */
    private int mStatusBarColor;


    /**
     * Private, so WebBrowserOptionsBuilder.build() is the only caller; its arguments are matched
     * by position, and many neighbours share a type (boolean, String), so swapping two of them
     * would still compile and silently assign the wrong field.
     */
    private WebBrowserOptions(boolean isShareDefaultMenu, boolean isShowActionBar,
                              boolean isPassBack, String title, boolean isShowLoadingProgressBar,
                              boolean isSupportFullScreen, WebBrowserLifeCycleCallback webBrowserLifeCycleCallback,
                              boolean isSkipAccountLogin, String tag, String source,
                              ActionBarOptions actionBarOptions, ActionBarIconOptions actionBarIconOptions,
                              int statusBarColor) {
        // The flag arrives as isShareDefaultMenu but is kept and read back as the share menu flag
        // via isShowShareMenu().
        mIsShowShareMenu = isShareDefaultMenu;
        mIsShowActionBar = isShowActionBar;
        mIsPassBack = isPassBack;
        mWebBrowserTitle = title;
        mIsShowLoadingProgressBar = isShowLoadingProgressBar;
        mIsSupportFullScreen = isSupportFullScreen;
        mWebBrowserLifeCycleCallback = webBrowserLifeCycleCallback;
        mIsSkipAccountLogin = isSkipAccountLogin;
        mTag = tag;
        mSource = source;
        mActionBarOptions = actionBarOptions;
        mActionBarIconOptions = actionBarIconOptions;
        mStatusBarColor = statusBarColor;
    }

    public String getWebBrowserTitle() {
        return mWebBrowserTitle;
    }

    public boolean isShowShareMenu() {
        return mIsShowShareMenu;
    }

    public boolean isShowActionBar() {
        return mIsShowActionBar;
    }

    public boolean isPassBack() {
        return mIsPassBack;
    }

    public boolean isShowLoadingProgressBar() {
        return mIsShowLoadingProgressBar;
    }

    public WebBrowserLifeCycleCallback getWebBrowserLifeCycleCallback() {
        return mWebBrowserLifeCycleCallback;
    }

    public boolean isSupportFullScreen() {
        return mIsSupportFullScreen;
    }

    public String getSource() {
        return mSource;
    }

    public ActionBarOptions getActionBarOptions() {
        return mActionBarOptions;
    }

    public ActionBarIconOptions getActionBarIconOptions() {
        return mActionBarIconOptions;
    }

    public boolean isSkipAccountLogin() {
        return mIsSkipAccountLogin;
    }

    public String getTag() {
        return mTag;
    }

    public int getStatusBarColor() {
        return mStatusBarColor;
    }

    /**
     * Collects values one setter at a time; each setter returns this, so calls chain, and
     * repeating a setter keeps only the last value.
     */
    public static class WebBrowserOptionsBuilder {
        private boolean mNestedIsShowShareMenu;
        private boolean mNestedIsShowActionBar;
        private boolean mNestedIsPassBack;
        private String mNestedWebBrowserTitle;
        private boolean mNestedIsShowLoadingProgressBar;
        private WebBrowserLifeCycleCallback mNestedWebBrowserLifeCycleCallback;
        private boolean mNestedIsSupportFullScreen;
        private String mNestedSource;
        private ActionBarOptions mNestedActionBarOptions;
        private ActionBarIconOptions mNestedActionBarIconOptions;
        private boolean mNestedIsSkipAccountLogin;
        private String mNestedTag;
        private int mNestedStatusBarColor;


        /**
         * The setter name differs from the getter: the value set here is what isShowShareMenu()
         * later returns.
         */
        public WebBrowserOptionsBuilder setIsShareDefaultMenu(boolean isShareDefaultMenu) {
            mNestedIsShowShareMenu = isShareDefaultMenu;
            return this;
        }

        public WebBrowserOptionsBuilder setIsShowActionBar(boolean isShowActionBar) {
            mNestedIsShowActionBar = isShowActionBar;
            return this;
        }

        public WebBrowserOptionsBuilder setIsPassBack(boolean isPassBack) {
            mNestedIsPassBack = isPassBack;
            return this;
        }

        public WebBrowserOptionsBuilder setWebBrowserTitle(String title) {
            mNestedWebBrowserTitle = title;
            return this;
        }

        public WebBrowserOptionsBuilder setIsShowLoadingProgressBar(boolean isShowLoadingProgressBar) {
            mNestedIsShowLoadingProgressBar = isShowLoadingProgressBar;
            return this;
        }

        public WebBrowserOptionsBuilder setWebBrowserLifeCycleCallback(WebBrowserLifeCycleCallback webBrowserLifeCycleCallback) {
            mNestedWebBrowserLifeCycleCallback = webBrowserLifeCycleCallback;
            return this;
        }

        public WebBrowserOptionsBuilder setIsSupportFullScreen(boolean isSupportFullScreen) {
            mNestedIsSupportFullScreen = isSupportFullScreen;
            return this;
        }

        public WebBrowserOptionsBuilder setSource(String source) {
            mNestedSource = source;
            return this;
        }

        public WebBrowserOptionsBuilder setActionBarOptions(ActionBarOptions actionBarOptions) {
            mNestedActionBarOptions = actionBarOptions;
            return this;
        }

        public WebBrowserOptionsBuilder setActionBarIconOptions(ActionBarIconOptions actionBarIconOptions) {
            mNestedActionBarIconOptions = actionBarIconOptions;
            return this;
        }

        public WebBrowserOptionsBuilder setIsSkipAccountLogin(boolean isSkipAccountLogin) {
            mNestedIsSkipAccountLogin = isSkipAccountLogin;
            return this;
        }

        public WebBrowserOptionsBuilder setTag(String tag) {
            mNestedTag = tag;
            return this;
        }

        public WebBrowserOptionsBuilder setStatusBarColor(int statusBarColor) {
            mNestedStatusBarColor = statusBarColor;
            return this;
        }


        /**
         * Each call makes a new options object from the builder's current fields and leaves the
         * builder usable, so later setter calls affect only later builds. Object arguments such as
         * the callback and action bar options are passed as references, not copied. Example: new
         * WebBrowserOptionsBuilder().setIsShowActionBar(true).setTag("x").build() gives
         * isShowActionBar() true, getTag() "x", getWebBrowserTitle() null and getStatusBarColor()
         * 0.
         */
        public WebBrowserOptions build() {
            // The argument order follows the constructor rather than the field declarations (tag
            // before source, full screen before callback), so both lists must change together.
            return new WebBrowserOptions(mNestedIsShowShareMenu, mNestedIsShowActionBar,
                    mNestedIsPassBack, mNestedWebBrowserTitle, mNestedIsShowLoadingProgressBar,
                    mNestedIsSupportFullScreen, mNestedWebBrowserLifeCycleCallback,
                    mNestedIsSkipAccountLogin, mNestedTag, mNestedSource,
                    mNestedActionBarOptions, mNestedActionBarIconOptions, mNestedStatusBarColor);
        }


    }
}
