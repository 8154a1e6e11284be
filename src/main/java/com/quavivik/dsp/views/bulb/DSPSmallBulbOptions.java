package com.quavivik.dsp.views.bulb;

import android.graphics.Bitmap;

import com.quavivik.dsp.utils.DSPOptions;

/**
 * Settings read by DSPSmallBulbView. Defaults: red point enabled, network image on, no bounce
 * animation on appear.
 */
public class DSPSmallBulbOptions extends DSPOptions {

    /**
     * 动态的小红点
     */
    private Bitmap mRedPointImage;

    /**
     * 加载出动态的图片之前的默认图片
     */
    private Bitmap mDefaultBulbImage;

    /**
     * 是否需要红点
     */
    private boolean mEnableRedPoint = true;

    /**
     * 是否使用网络加载
     */
    private boolean mUseNetworkImage = true;

    /**
     * 灯泡出现时的弹跳动画
     */
    private boolean mHasAnimWhenBulbAppear = false;

    /**
     * May stay null; the view checks for null before calling it, so no extra click callback is
     * made.
     */
    private  DSPSmallBulbView.SmallBulbViewListener mSmallBulbViewListener;

    /**
     * Protected, so code outside the package or subclasses builds instances through Builder.
     */
    protected DSPSmallBulbOptions() {
    }

    public Bitmap getDefaultBulbImage() {
        return mDefaultBulbImage;
    }

    public Bitmap getRedPointImage() {
        return mRedPointImage;
    }

    public DSPSmallBulbView.SmallBulbViewListener getSmallBulbViewListener() {
        return mSmallBulbViewListener;
    }

    public boolean isEnableRedPoint() {
        return mEnableRedPoint;
    }

    public boolean isHasAnimWhenBulbAppear() {
        return mHasAnimWhenBulbAppear;
    }

    public boolean isUseNetworkImage() {
        return mUseNetworkImage;
    }

    public void setDefaultBulbImage(Bitmap mDefaultBulbImage) {
        this.mDefaultBulbImage = mDefaultBulbImage;
    }

    public void setEnableRedPoint(boolean mEnableRedPoint) {
        this.mEnableRedPoint = mEnableRedPoint;
    }

    public void setHasAnimWhenBulbAppear(boolean mHasAnimWhenBulbAppear) {
        this.mHasAnimWhenBulbAppear = mHasAnimWhenBulbAppear;
    }

    public void setRedPointImage(Bitmap mRedPointImage) {
        this.mRedPointImage = mRedPointImage;
    }

    public void setSmallBulbViewListener(DSPSmallBulbView.SmallBulbViewListener mSmallBulbViewListener) {
        this.mSmallBulbViewListener = mSmallBulbViewListener;
    }

    public void setUseNetworkImage(boolean mUseNetworkImage) {
        this.mUseNetworkImage = mUseNetworkImage;
    }

    /**
     * Every setter writes straight into the one instance made with the builder, and build()
     * returns that same instance each time. Setting values after build() therefore changes an
     * options object already handed out.
     */
    public static class Builder {
        private DSPSmallBulbOptions mDSPSmallBulbOptions = new DSPSmallBulbOptions();

        public DSPSmallBulbOptions build() {
            return mDSPSmallBulbOptions;
        }

        public Builder setDefaultBulbImage(Bitmap mDefaultBulbImage) {
            this.mDSPSmallBulbOptions.setDefaultBulbImage(mDefaultBulbImage);
            return this;
        }

        public Builder setEnableRedPoint(boolean mEnableRedPoint) {
            this.mDSPSmallBulbOptions.setEnableRedPoint(mEnableRedPoint);
            return this;
        }

        public Builder setHasAnimWhenBulbAppear(boolean mHasAnimWhenBulbAppear) {
            this.mDSPSmallBulbOptions.setHasAnimWhenBulbAppear(mHasAnimWhenBulbAppear);
            return this;
        }

        public Builder setRedPointImage(Bitmap mRedPointImage) {
            this.mDSPSmallBulbOptions.setRedPointImage(mRedPointImage);
            return this;
        }

        public Builder setSmallBulbViewListener(DSPSmallBulbView.SmallBulbViewListener mSmallBulbViewListener) {
            this.mDSPSmallBulbOptions.setSmallBulbViewListener(mSmallBulbViewListener);
            return this;
        }

        public Builder setUseNetworkImage(boolean mUseNetworkImage) {
            this.mDSPSmallBulbOptions.setUseNetworkImage(mUseNetworkImage);
            return this;
        }
    }
}
