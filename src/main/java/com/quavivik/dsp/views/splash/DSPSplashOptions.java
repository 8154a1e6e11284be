/*
 * Holds the settings that DSPSplashView reads when it builds and runs a splash ad: the default
 * image, logo, cover and skip-button visibility, the skip-button colors, the timer values and the
 * listener that receives load, click and dismiss callbacks. The Builder creates one instance, sets
 * the timer to 6000 ms with a 1000 ms interval, and passes each call through to the matching
 * setter. build returns that same instance rather than a copy, so calling the Builder after build
 * still changes the built options. Fields that are never set keep Java defaults: 0 for numbers,
 * false for flags and null for the listener.
 */
package com.quavivik.dsp.views.splash;

import com.quavivik.dsp.utils.DSPOptions;

/**
 * DSP配置项类
 */
public class DSPSplashOptions extends DSPOptions {

    /**
     * 默认显示的上屏图ID
     */
    private int mDefaultSplashViewResId;
    /**
     * 默认显示Button Skip 的背景色
     */
    private int mDefaultBtnSkipBgColor;
    /**
     * 默认显示Button Skip 的文字颜色
     */
    private int mDefaultBtnSkipTextColor;
    /**
     * 是否显示蒙层
     */
    private boolean isCoverShow;
    /**
     * 是否显示“跳过”按钮
     */
    private boolean isSkipButtonShow;
    /**
     * 默认显示的logo图片id
     */
    private int mLogoResID;
    /**
     * 计时器总共多久
     */
    private long mTimerCount;
    /**
     * 计时器间隔多久走一次响应
     */
    private long mTimerIntervalCount;
    /**
     * SplashView的对外回调监听
     */
    private DSPSplashView.SplashViewListener mSplashViewListener;

    /**
     * Protected, so code outside this package gets instances through Builder, which sets the timer
     * defaults; DSPSplashView, in the same package, creates a bare instance with all-zero values.
     */
    protected DSPSplashOptions() {

    }


    public int getDefaultBtnSkipBgColor() {
        return mDefaultBtnSkipBgColor;
    }

    public int getDefaultBtnSkipTextColor() {
        return mDefaultBtnSkipTextColor;
    }

    public int getDefaultSplashViewResId() {
        return mDefaultSplashViewResId;
    }

    public int getLogoResID() {
        return mLogoResID;
    }

    public DSPSplashView.SplashViewListener getSplashViewListener() {
        return mSplashViewListener;
    }

    public long getTimerCount() {
        return mTimerCount;
    }

    public long getTimerIntervalCount() {
        return mTimerIntervalCount;
    }

    public boolean isCoverShow() {
        return isCoverShow;
    }

    /**
     * The flag lives in the dealWithClickingEvent field inherited from DSPOptions. DSPSplashView
     * reads that field directly: when it is false, a tap on the splash runs the SDK's template
     * action itself.
     */
    public boolean isDealWithClickEvent() {
        return dealWithClickingEvent;
    }

    public boolean isSkipButtonShow() {
        return isSkipButtonShow;
    }

    public void setCoverShow(boolean coverShow) {
        isCoverShow = coverShow;
    }

    /**
     * Writes the inherited field, so this setter and the Builder method share state with anything
     * else that reads DSPOptions.dealWithClickingEvent.
     */
    public void setDealWithClickEvent(boolean dealWithClickEvent) {
        this.dealWithClickingEvent = dealWithClickEvent;
    }

    /**
     * The color is an ARGB int. With the default of 0, DSPSplashView still applies it because it
     * compares against -1, not 0.
     */
    public void setDefaultBtnSkipBgColor(int defaultBtnSkipBgColor) {
        this.mDefaultBtnSkipBgColor = defaultBtnSkipBgColor;
    }

    public void setDefaultBtnSkipTextColor(int defaultBtnSkipTextColor) {
        this.mDefaultBtnSkipTextColor = defaultBtnSkipTextColor;
    }

    public void setDefaultSplashViewResId(int defaultSplashViewResId) {
        this.mDefaultSplashViewResId = defaultSplashViewResId;
    }

    /**
     * DSPSplashView sets the logo image only when this value is nonzero, so 0 keeps the logo from
     * the layout.
     */
    public void setLogoResID(int logoResID) {
        this.mLogoResID = logoResID;
    }

    public void setSkipButtonShow(boolean skipButtonShow) {
        isSkipButtonShow = skipButtonShow;
    }

    public void setSplashViewListener(DSPSplashView.SplashViewListener splashViewListener) {
        mSplashViewListener = splashViewListener;
    }

    /**
     * The value is milliseconds. The Builder defaults it to 6000.
     */
    public void setTimerCount(long timerCount) {
        this.mTimerCount = timerCount;
    }

    /**
     * DSPSplashView uses this value as the tick interval for the ad countdown and on restart, so
     * it sets how often the skip-button text is refreshed.
     */
    public void setTimerIntervalCount(long timerIntervalCount) {
        this.mTimerIntervalCount = timerIntervalCount;
    }

    /**
     * Each Builder owns exactly one options object, created in its constructor. Every setter
     * mutates that object and returns the Builder for chaining.
     */
    public static class Builder {

        private DSPSplashOptions mDSPSplashOptions;

        public Builder() {
            mDSPSplashOptions = new DSPSplashOptions();
            // The defaults are 6 seconds in total with a tick every second; setTimerCount or
            // setTimerIntervalCount overwrite them.
            mDSPSplashOptions.setTimerCount(6 * 1000);
            mDSPSplashOptions.setTimerIntervalCount(1000);
        }

        public DSPSplashOptions build() {
            // Returns the live instance, so reusing one Builder for two splashes gives both views
            // the same options object.
            return mDSPSplashOptions;
        }

        /**
         * 设置是否显示蒙层，关闭时logo布局不可见
         */
        public Builder setCoverShow(boolean coverShow) {
            // When this is false, DSPSplashView hides the logo layout. A CType 1 image then gets
            // no 128dp bottom margin.
            mDSPSplashOptions.setCoverShow(coverShow);
            return this;
        }

        /**
         * 设置是否处理所有点击事件
         */
        public Builder setDealWithClickEvent(boolean isDeal) {
            mDSPSplashOptions.setDealWithClickEvent(isDeal);
            return this;
        }

        /**
         * 设置跳过背景色
         */
        public Builder setDefaultBtnSkipBgColor(int bgColor) {
            mDSPSplashOptions.setDefaultBtnSkipBgColor(bgColor);
            return this;
        }

        /**
         * 设置Button Skip 的文字颜色
         */
        public Builder setDefaultBtnSkipTextColor(int textColor) {
            mDSPSplashOptions.setDefaultBtnSkipTextColor(textColor);
            return this;
        }

        /**
         * 设置默认splash
         */
        public Builder setDefaultSplashResID(int resID) {
            mDSPSplashOptions.setDefaultSplashViewResId(resID);
            return this;
        }

        /**
         * 设置Logo
         */
        public Builder setLogoResID(int resID) {
            mDSPSplashOptions.setLogoResID(resID);
            return this;
        }

        /**
         * 设置 是否显示跳过按钮
         */
        public Builder setSkipButtonShow(boolean isShow) {
            mDSPSplashOptions.setSkipButtonShow(isShow);
            return this;
        }

        /**
         * 设置SplashViewListener，用来回调数据
         */
        public Builder setSplashViewListener(DSPSplashView.SplashViewListener listener) {
            // The listener receives onLoadSuccess, onLoadFail, onClick and onDismiss from
            // DSPSplashView. If it is null, those events are not reported.
            mDSPSplashOptions.setSplashViewListener(listener);
            return this;
        }

        /**
         * 设置CountDownTimer里的 millisInFuture值
         */
        public Builder setTimerCount(long timerCount) {
            mDSPSplashOptions.setTimerCount(timerCount);
            return this;
        }

        /**
         * 设置CountDownTimer里的 countDownInterval 值
         */
        public Builder setTimerIntervalCount(long timerIntervalCount) {
            mDSPSplashOptions.setTimerIntervalCount(timerIntervalCount);
            return this;
        }
    }
}
