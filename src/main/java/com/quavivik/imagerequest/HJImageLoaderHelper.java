/*
 * Creates preset option builders for image display. Each method returns a new builder, so callers
 * can change it without touching the other presets.
 */
package com.quavivik.imagerequest;

import android.graphics.Bitmap;

/**
 * 系统默认使用的图片加载器辅助类对象
 *
 */
public class HJImageLoaderHelper
{
	/**
	 * 获取加载大图片的默认加载器
	 * 
	 * @return
	 */
	public static IHJImageLoaderBuilder getBigImageDisplayImageOptionsBuilder()
	{
		IHJImageLoaderBuilder defaultBuilder = getDefaultDisplayImageOptionsBuilder();
		
		// Starts from the default preset and overrides its three placeholders, since a later
		// setter call replaces the earlier value.
		defaultBuilder
		.hjShowImageOnLoading(R.drawable.pic_default_large)
		.hjShowImageOnFail(R.drawable.pic_default_large)
		.hjShowImageForEmptyUri(R.drawable.pic_default_large);
		
		return defaultBuilder;
	}
	
	/**
	 * 获取系统默认使用的显示Options构建器
	 * 
	 * @return 系统默认使用的显示Options构建器
	 */
	public static IHJImageLoaderBuilder getDefaultDisplayImageOptionsBuilder()
	{
		IHJImageLoaderBuilder defaultBuilder = HJImageLoaderBuilderImpl.newInstance();
		
		// RGB_565 stores two bytes per pixel, half of ARGB_8888, and NONE_SAFE maps to the
		// library's scale type of the same name.
		defaultBuilder
		.hjCacheInMemory(true)
		.hjCacheOnDisk(true)
		.hjShowImageOnLoading(R.drawable.pic_default_dark_middle)
		.hjShowImageOnFail(R.drawable.pic_default_dark_middle)
		.hjShowImageForEmptyUri(R.drawable.pic_default_dark_middle)
		.hjBitmapConfig(Bitmap.Config.RGB_565)
		.hjImageScaleType(HJImageLoaderScaleType.NONE_SAFE);
		
		return defaultBuilder;
	}
	
	public static IHJImageLoaderBuilder getOptionsBuilder(int defaultImg)
	{
		IHJImageLoaderBuilder builder = HJImageLoaderBuilderImpl.newInstance();
		
		// Only placeholders and caching are set; bitmap config and scale type stay at library
		// defaults.
		builder
		.hjShowImageOnLoading(defaultImg)
		.hjShowImageOnFail(defaultImg)
		.hjShowImageForEmptyUri(defaultImg)
		.hjCacheInMemory(true)
		.hjCacheOnDisk(true);
		
		return builder;
	}
	
	/**
	 * 获取加载用户头像时默认使用的加载器
	 * 
	 * @return
	 */
	public static IHJImageLoaderBuilder getUserIconDisplayImageOptionsBuilder()
	{
		IHJImageLoaderBuilder defaultBuilder = getDefaultDisplayImageOptionsBuilder();
		
		// Same override pattern as the big-image preset, with the avatar placeholder.
		defaultBuilder
		.hjShowImageOnLoading(R.drawable.pic_avatar_default)
		.hjShowImageOnFail(R.drawable.pic_avatar_default)
		.hjShowImageForEmptyUri(R.drawable.pic_avatar_default);
		
		return defaultBuilder;
	}
	

}
