/*
 * Adapts the library's DisplayImageOptions.Builder to the IHJImageLoaderBuilder interface. Each hj
 * setter forwards to the wrapped builder and returns this so calls chain, and
 * hjBuildUniversalImageImageOptions turns the collected settings into options. A custom displayer
 * set through hjDisplayer is also remembered, so HJImageLoader.displayImage can tell whether one
 * was chosen.
 */
package com.quavivik.imagerequest;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quavivik.imagerequest.display.HJBaseBitmapDisplayer;

/**
 * @see IHJImageLoaderBuilder
 *
 */
public class HJImageLoaderBuilderImpl implements IHJImageLoaderBuilder
{
	private  DisplayImageOptions.Builder builder;
	/**
	 * Only set by hjDisplayer; hjGetDisplayer returns it, and displayImage treats null as no
	 * displayer chosen.
	 */
	private HJBaseBitmapDisplayer baseBitmapDisplayer;
	
	public HJImageLoaderBuilderImpl()
	{
		hjCreate();
	}
	
	/**
	 * 创建HJImageLoaderBuilderImpl的一个新对象实例
	 * 
	 * @return HJImageLoaderBuilderImpl的一个新对象实例
	 */
	public static HJImageLoaderBuilderImpl newInstance()
	{
		return new HJImageLoaderBuilderImpl();
	}

	@Override
	public IHJImageLoaderBuilder hjBitmapConfig(Bitmap.Config bitmapConfig)
	{
		builder.bitmapConfig(bitmapConfig);
		return this;
	}
	
	@Override
	public DisplayImageOptions hjBuildUniversalImageImageOptions()
	{
		// Recreates an empty builder if none exists, so in that case the options carry only
		// library defaults.
		if (builder == null)
		{
			hjCreate();
		}

		// Each build takes the current settings, so the builder can be changed and built again.
		DisplayImageOptions options = builder.build();
		
		return options;
	}
	
	@Override
	public IHJImageLoaderBuilder hjCacheInMemory(boolean cacheInMemory)
	{
		builder.cacheInMemory(cacheInMemory);
		return this;
	}
	
	@Override
	public IHJImageLoaderBuilder hjCacheOnDisk(boolean cacheOnDisk)
	{
		builder.cacheOnDisk(cacheOnDisk);
		return this;
	}
	
	@Override
	public IHJImageLoaderBuilder hjCreate()
	{
		// Replaces the wrapped builder and drops every setting made so far; baseBitmapDisplayer is
		// not cleared.
		builder = new DisplayImageOptions.Builder();
		return this;
	}
	
	@Override
	public IHJImageLoaderBuilder hjDisplayer(HJBaseBitmapDisplayer baseBitmapDisplayer)
	{
		this.baseBitmapDisplayer = baseBitmapDisplayer;
		builder.displayer(baseBitmapDisplayer);
		
		return this;
	}
	
	@Override
	public IHJImageLoaderBuilder hjDisplayerWithFadeInBitmapDisplayer(
			int durationMillis, boolean animateFromNetwork,
			boolean animateFromDisk, boolean animateFirstDisplay)
	{
		// Not recorded in baseBitmapDisplayer, so hjGetDisplayer still returns null and
		// HJImageLoader.displayImage replaces this fade-in with its own displayer.
		builder.displayer(new FadeInBitmapDisplayer(durationMillis, animateFromNetwork, animateFromDisk, animateFirstDisplay));
		
		return this;
	}
	
	@Override
	public HJBaseBitmapDisplayer hjGetDisplayer()
	{
		return baseBitmapDisplayer;
	}
	
	@Override
	public IHJImageLoaderBuilder hjImageScaleType(HJImageLoaderScaleType imageLoaderScaleType)
	{
		// The argument's build method picks the matching library scale type.
		builder
		.imageScaleType(imageLoaderScaleType.build(imageLoaderScaleType));
		return this;
	}
	
	@Override
	public IHJImageLoaderBuilder hjShowImageForEmptyUri(int imageResOnEmptyUri)
	{
		builder
		.showImageForEmptyUri(imageResOnEmptyUri);
		
		return this;
	}
	
	@Override
	public IHJImageLoaderBuilder hjShowImageForEmptyUri(Drawable imageDrawbableOnEmptyUri)
	{
		builder
		.showImageForEmptyUri(imageDrawbableOnEmptyUri);
		
		return this;
	}
	
	@Override
	public IHJImageLoaderBuilder hjShowImageOnFail(int imageRes)
	{
		builder
		.showImageOnFail(imageRes);
		
		return this;
	}
	
	@Override
	public IHJImageLoaderBuilder hjShowImageOnFail(Drawable imageDrawable)
	{
		builder
		.showImageOnFail(imageDrawable);
		
		return this;
	}
	
	@Override
	public IHJImageLoaderBuilder hjShowImageOnLoading(int imageRes)
	{
		builder
		.showImageOnLoading(imageRes);
		
		return this;
	}
	
	@Override
	public IHJImageLoaderBuilder hjShowImageOnLoading(Drawable imageDrawable)
	{
		builder
		.showImageOnLoading(imageDrawable);
		
		return this;
	}

}
