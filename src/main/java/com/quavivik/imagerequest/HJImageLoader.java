/*
 * Wraps the Universal Image Loader singleton with static helpers that choose display options,
 * build local-resource URIs and track which image each view shows. Every display records the URI
 * in a view tag under R.id.hj_imageloader_tag_uri, and a failed load clears it. isSameImage and
 * needRefreshImageView compare against that tag, so callers can skip reloading a view that already
 * shows the requested image. initImageLoader configures the shared loader and has to run before
 * the display, load and cache methods use it.
 */
package com.quavivik.imagerequest;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quavivik.imagerequest.display.HJSimpleBitmapDisplayer;
import com.quavivik.imagerequest.utils.NumberUtils;
import com.quavivik.imagerequest.utils.ScreenUtils;

import java.io.File;

/**
 * 这个类的作用是用于图片加载的
 *
 */
public class HJImageLoader
{
	/**
	 * from local file, AndroidResources or .apk
	 *
	 */
	public enum LOADER_RES
	{
		DRAWABLE,
		ASSETS,
		PROVIDER,
		FILE,
	}
	
	public enum LOADER_CONFIG
	{
		/**
		 * 默认加载器
		 */
		DEFAULT,
		/**
		 * 加载头像专用的加载器
		 */
		AVATAR,
		/**
		 * 加载大图片的加载器
		 */
		BIG,
	}
	
	/**
	 * 绑定图片的url到View的tag上
	 * @param uri
	 * @param view
	 */
	public static void attachImage(String uri, View view)
	{
		if (view != null)
		{
			// Stored under its own key, so it does not disturb the view's plain tag.
			view.setTag(R.id.hj_imageloader_tag_uri, uri);
		}
	}	
	
	/**
	 * build universal image loader uri from android resources
	 * @param uri
	 * @param res
	 * @return
	 */
	public static String buildLocalImageUri(String uri, LOADER_RES res)
	{
		String localUri = "";
		switch (res)
		{
		case DRAWABLE:
			localUri = "drawable://" + uri;
			break;
			
		case ASSETS:
			localUri = "assets://" + uri;
			break;
			
		case PROVIDER:
			localUri = "content://" + uri;
			break;
			
		case FILE:
			localUri = "file://" + uri;
			break;

		default:
			break;
		}
		return localUri;
	}
	
	public static void clearDiskCache()
	{
		getDiskCache().clear();
	}
	
	public static void displayImage(String uri, ImageView imageView)
	{
		displayImage(uri, imageView, getDisplayIHJImageLoaderBuilder(LOADER_CONFIG.DEFAULT));
	}
	
	public static void displayImage(String uri, ImageView imageView, LOADER_CONFIG config)
	{
		displayImage(uri, imageView, getDisplayIHJImageLoaderBuilder(config));
	}
	
	/**
	 * 显示ImageView图片信息
	 * if uri is null or "", image will display by empty image resource of options
	 * 
	 * @param uri
	 * @param imageView
	 * @param builder
	 */
	public static void displayImage(String uri, ImageView imageView, IHJImageLoaderBuilder builder)
	{
		DisplayImageOptions options = null;
		if (builder != null)
		{
			// A builder without its own displayer gets an HJSimpleBitmapDisplayer bound to this
			// uri. The displayer stays on the builder, so reusing that builder later skips this
			// branch and keeps the first uri's displayer.
			if (builder.hjGetDisplayer() == null)
			{
				builder.hjDisplayer(new HJSimpleBitmapDisplayer(uri));
			}
			options = builder.hjBuildUniversalImageImageOptions();
		}
		
		// bind uri to view
		attachImage(uri, imageView);
		
		// The uri is attached before the request starts; a null options makes the library use the
		// defaults set in initImageLoader.
		getLoader().displayImage(uri, imageView, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingFailed(String url, View view, FailReason failReason) {
				super.onLoadingFailed(url, view, failReason);
				
				// Clearing the tag on failure makes needRefreshImageView return true next time, so
				// the same uri is retried.
				unAttachImage(view);
			}
			
		}); // display image
	}
	
	public static void displayImageFromDrawableRes(int drawableId, ImageView imageView)
	{
		// A null imageView makes needRefreshImageView return false, so nothing is set. The id's
		// string form doubles as the tag, so repeated calls with the same id skip
		// setImageResource.
		if (needRefreshImageView(NumberUtils.toString(drawableId), imageView))
		{
			attachImage(NumberUtils.toString(drawableId), imageView);
			imageView.setImageResource(drawableId);
		}
	}
	
	public static File getCacheFromDiskByUri(String key)
	{
		return getDiskCache().get(key);
	}
	
	private static com.nostra13.universalimageloader.cache.disc.DiskCache getDiskCache()
	{
		return getLoader().getDiskCache();
	}
	
	public static File getDiskCacheDirectory()
	{
		return getDiskCache().getDirectory();
	}
	
	private static IHJImageLoaderBuilder getDisplayIHJImageLoaderBuilder(
			LOADER_CONFIG config)
	{
		IHJImageLoaderBuilder builder = null;
		switch (config)
		{
		
		case DEFAULT:
			builder = HJImageLoaderHelper.getDefaultDisplayImageOptionsBuilder();
			break;

		case AVATAR:
			builder = HJImageLoaderHelper.getUserIconDisplayImageOptionsBuilder();
			break;
			
		case BIG:
			builder = HJImageLoaderHelper.getBigImageDisplayImageOptionsBuilder();
			break;

		default:
			break;
		}
		// Each call returns a fresh builder from the helper, so displayImage may add a displayer
		// to it without affecting other calls; a null config throws at the switch.
		return (builder == null ? HJImageLoaderHelper.getDefaultDisplayImageOptionsBuilder() : builder);
	}
	
	private static ImageLoader getLoader()
	{
		return ImageLoader.getInstance();
	}
	
	public static void initImageLoader(Context context)
	{
		DisplayImageOptions options = HJImageLoaderHelper
				.getDefaultDisplayImageOptionsBuilder()
				.hjBuildUniversalImageImageOptions();
		
		// Three loader threads are served in FIFO order, and the memory cache takes up to 13
		// percent of available app memory, keeping one size per image. The disk cache is capped at
		// 1024*1024*200 = 209,715,200 bytes and 300 files, named by MD5 hash, with saved images
		// limited to the screen's width and height.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSizePercentage(13)
				.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.diskCacheSize(1024 * 1024 * 200)
				.diskCacheFileCount(300)
				.diskCacheExtraOptions(
						ScreenUtils.getScreenSize(context).x,
						ScreenUtils.getScreenSize(context).y, null)
				
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(options);
		
		getLoader().init(builder.build());
	}
	
	public static boolean isSameImage(String uri, View view)
    {
		boolean sameImage = false;
    	if (view != null)
    	{
    		Object tag = view.getTag(R.id.hj_imageloader_tag_uri);
    		if (tag != null && tag instanceof String)
    		{
    			String currentUri = String.valueOf(tag);
    			
    			// True only for a non-empty String tag equal to uri, so a null uri or a cleared
    			// tag never matches.
    			if (!TextUtils.isEmpty(currentUri) && currentUri.equals(uri))
    			{
    				sameImage = true;
    			}
    		}
    	}
    	
    	return sameImage;
    } 
	
	/**
	 * load image
	 * @param uri image url
	 * @param listener load image listener
	 */
	public static void loadImage(String uri, HJImageLoaderListener listener)
	{
		// Uses the default options given to the loader in initImageLoader.
		getLoader().loadImage(uri, listener);
	}
	
	/**
	 * load image
	 * @param uri image url
	 * @param size bitmap size
	 * @param builder load image options
	 * @param listener load image listener
	 */
	public static void loadImage(String uri, HJImageSize size, IHJImageLoaderBuilder builder, HJImageLoaderListener listener)
	{
		// builder is dereferenced to build the options, so it must not be null.
		getLoader().loadImage(uri, size, builder.hjBuildUniversalImageImageOptions(), listener);
	}	
	
	/**
	 * load image
	 * @param uri image url
	 * @param builder load image options
	 * @param listener load image listener
	 */
	public static void loadImage(String uri, IHJImageLoaderBuilder builder, HJImageLoaderListener listener)
	{
		// The casts choose the overload of loadImage; HJImageLoaderListener implements ImageLoadingListener, so the
		// listener cast always succeeds. builder must not be null.
		getLoader().loadImage(uri, (ImageSize) null, builder.hjBuildUniversalImageImageOptions(), (ImageLoadingListener) listener);
	}
	
	/**
	 * 判断View上绑定的tag与给定的tag不同时需要刷新
	 * 
	 * @param tag
	 * @param imageView
	 * @return
	 */
	public static boolean needRefreshImageView(String tag, View imageView) {
    	boolean needRefresh = false;
    	if (imageView != null)
    	{
    		// For example, tag "12" against a stored "12" gives false; a stored "", a missing tag
    		// or a non-String tag gives true; a null view gives false.
    		Object object = imageView.getTag(R.id.hj_imageloader_tag_uri);
    		if (object == null) {
    			needRefresh = true;
			}
    		else if (object instanceof String) {
    			String objectString = String.valueOf(object);
    			
    			if (!TextUtils.isEmpty(objectString) && objectString.equals(tag)) {
    				
				}
    			else {
    				needRefresh = true;
				}
			}
    		else {
    			needRefresh = true;
			}
    	}
    	
		return needRefresh;
	}
	
	/**
	 * 暂停图片加载，一般是在onPause()中调用
	 */
	public static void pause()
	{
		getLoader().pause();
	}
	
	/**
	 * 继续图片的加载，一般是在onResume()中调用
	 */
	public static void resume()
	{
		getLoader().resume();
	}

    public static void unAttachImage(View view)
    {
    	if (view != null)
    	{
    		// Null removes the URI, so both comparisons treat the view as showing nothing.
    		view.setTag(R.id.hj_imageloader_tag_uri, null);
    	}
    }
}
