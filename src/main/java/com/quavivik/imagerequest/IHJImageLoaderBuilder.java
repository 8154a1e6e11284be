/*
 * Fluent contract for display settings. Each hj setter returns the builder so calls can be
 * chained. Loading, empty-URI and failure images each take either a Drawable or a resource id. The
 * last two methods end a chain: one returns Universal Image Loader DisplayImageOptions and the
 * other returns the chosen HJBaseBitmapDisplayer.
 */
package com.quavivik.imagerequest;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quavivik.imagerequest.display.HJBaseBitmapDisplayer;

public interface IHJImageLoaderBuilder {

    IHJImageLoaderBuilder hjCreate();

    IHJImageLoaderBuilder hjShowImageOnLoading(Drawable drawable);

    IHJImageLoaderBuilder hjShowImageOnLoading(int drawableId);

    IHJImageLoaderBuilder hjShowImageForEmptyUri(Drawable drawable);

    IHJImageLoaderBuilder hjShowImageForEmptyUri(int drawableId);

    IHJImageLoaderBuilder hjShowImageOnFail(Drawable drawable);

    IHJImageLoaderBuilder hjShowImageOnFail(int drawableId);

    IHJImageLoaderBuilder hjCacheInMemory(boolean cacheInMemory);

    IHJImageLoaderBuilder hjCacheOnDisk(boolean cacheOnDisk);

    IHJImageLoaderBuilder hjBitmapConfig(Bitmap.Config config);

    IHJImageLoaderBuilder hjDisplayer(HJBaseBitmapDisplayer displayer);

    IHJImageLoaderBuilder hjDisplayerWithFadeInBitmapDisplayer(int durationMillis, boolean animateFirstDisplay, boolean isRoundedCornerShape, boolean animateFirstDisplayDisabledCache);

    IHJImageLoaderBuilder hjImageScaleType(HJImageLoaderScaleType scaleType);

    DisplayImageOptions hjBuildUniversalImageImageOptions();

    HJBaseBitmapDisplayer hjGetDisplayer();
}
