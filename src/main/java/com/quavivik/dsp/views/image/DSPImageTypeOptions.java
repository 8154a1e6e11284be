/*
 * Holds the settings for the image ad view: a bitmap shown before any ad loads, a callback for
 * when an ad image is shown, a click listener, whether the view bounces when it appears, and a
 * network-image flag. Builder creates one instance in its constructor and forwards each chained
 * setter to it. build() hands back that same object, so later Builder calls still change it. Unset
 * fields stay null, animation is off and the network flag is on.
 */
package com.quavivik.dsp.views.image;

import android.graphics.Bitmap;

import com.quavivik.dsp.utils.DSPOptions;

public class DSPImageTypeOptions extends DSPOptions
{

    /**
     * init() puts this bitmap on the image view at once when it is non-null, before the template
     * request returns.
     */
    private Bitmap mDefaultViewImage; //打底的图片

    private ImageTypeCallback mImageTypeCallback;

    private ImageTypeClickListener mImageTypeClickListener;

    /**
     * Default false; handleAnimation in the view bounces only when this is true.
     */
    private boolean mHasAnimWhenViewAppear = false;

    private boolean mUseNetworkImage = true;  //是否使用网络图片

    /**
     * Protected, so code outside this package and its subclasses gets instances through Builder.
     */
    protected DSPImageTypeOptions()
    {
    }

    public Bitmap getDefaultImage()
    {
        return mDefaultViewImage;
    }

    public ImageTypeCallback getImageTypeCallback()
    {
        return mImageTypeCallback;
    }

    public ImageTypeClickListener getImageTypeClickListener()
    {
        return mImageTypeClickListener;
    }

    public boolean isHasAnimWhenViewAppear()
    {
        return mHasAnimWhenViewAppear;
    }

    public boolean isUseNetworkImage()
    {
        return mUseNetworkImage;
    }

    public void setClickListener(ImageTypeClickListener clickListener)
    {
        this.mImageTypeClickListener = clickListener;
    }

    public void setDefaultViewImage(Bitmap defaultImage)
    {
        this.mDefaultViewImage = defaultImage;
    }

    public void setHasAnimWhenViewAppear(boolean hasAnimWhenViewAppear)
    {
        this.mHasAnimWhenViewAppear = hasAnimWhenViewAppear;
    }

    public void setImageTypeCallback(ImageTypeCallback imageTypeCallback)
    {
        this.mImageTypeCallback = imageTypeCallback;
    }

    public void setUseNetworkImage(boolean useNetworkImage)
    {
        this.mUseNetworkImage = useNetworkImage;
    }

    public static class Builder
    {
        private DSPImageTypeOptions mDSPImageTypeOptions;

        public Builder()
        {
            mDSPImageTypeOptions = new DSPImageTypeOptions();
        }

        /**
         * Returns the instance made in the constructor, not a copy, so calling build() twice
         * yields the same object.
         */
        public DSPImageTypeOptions build()
        {
            return mDSPImageTypeOptions;
        }

        public Builder setClickListener(ImageTypeClickListener clickListener)
        {
            mDSPImageTypeOptions.setClickListener(clickListener);
            return this;
        }

        public Builder setDefaultImage(Bitmap dsp_image_default)
        {
            mDSPImageTypeOptions.setDefaultViewImage(dsp_image_default);
            return this;
        }

        public Builder setHasAnimWhenAppear(boolean hasAnimation)
        {
            mDSPImageTypeOptions.setHasAnimWhenViewAppear(hasAnimation);
            return this;
        }

        public Builder setImageTypeCallback(ImageTypeCallback imageTypeCallback)
        {
            mDSPImageTypeOptions.setImageTypeCallback(imageTypeCallback);
            return this;
        }

        public Builder setUseNetworkImage(boolean useNetworkImage)
        {
            mDSPImageTypeOptions.setUseNetworkImage(useNetworkImage);
            return this;
        }
    }

    /**
     * onShow receives the template's target URL, and only when a network-loaded image with at
     * least one entry is displayed.
     */
    public static interface ImageTypeCallback
    {
        void onShow(String targetUrl);
    }

    /**
     * In the view's click handlers the argument is the target URL, or an empty string when it is
     * missing.
     */
    public static interface ImageTypeClickListener
    {
        void onClick(String targetUrl);
    }

}
