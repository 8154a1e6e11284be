package com.quavivik.imagerequest;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.d.a.b.a.b_2;
import com.d.a.b.a.e;
import com.d.a.b.a.g;
import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.d.a.b.e_2;
import com.d.a.b.f.a_2;
import com.d.a.b.f.c;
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
			// The uri stored under this tag key is what isSameImage and needRefreshImageView
			// compare against.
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
		getDiskCache().b();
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
		c_2 options = null;
		if (builder != null)
		{
			// The displayer is stored on the passed builder, so a builder reused for another uri
			// keeps the HJSimpleBitmapDisplayer made for the first one. Builders from the
			// LOADER_CONFIG overloads are new on every call.
			if (builder.hjGetDisplayer() == null)
			{
				builder.hjDisplayer(new HJSimpleBitmapDisplayer(uri));
			}
			options = builder.hjBuildUniversalImageImageOptions();
		}
		
		// bind uri to view
		attachImage(uri, imageView);
		
		// The tag is set before loading starts so needRefreshImageView and isSameImage see the new
		// uri at once; on failure it is cleared so the same uri counts as new again.
		getLoader().a(uri, imageView, options, new c() {

			@Override
			public void onLoadingFailed(String url, View view, b_2 failReason) {
				super.onLoadingFailed(url, view, failReason);
				
				unAttachImage(view);
			}
			
		}); // display image
	}
	
	public static void displayImageFromDrawableRes(int drawableId, ImageView imageView)
	{
		// The resource id is stored in string form, so a repeat call with the same id skips
		// setImageResource. A null imageView makes needRefreshImageView return false, so nothing
		// is touched.
		if (needRefreshImageView(NumberUtils.toString(drawableId), imageView))
		{
			attachImage(NumberUtils.toString(drawableId), imageView);
			imageView.setImageResource(drawableId);
		}
	}
	
	public static File getCacheFromDiskByUri(String key)
	{
		return getDiskCache().a(key);
	}
	
	private static com.d.a.a.a.b_2 getDiskCache()
	{
		return getLoader().c();
	}
	
	public static File getDiskCacheDirectory()
	{
		return getDiskCache().a();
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
		// Each helper call returns a new builder, and a null one falls back to the default; a null
		// config throws from the switch.
		return (builder == null ? HJImageLoaderHelper.getDefaultDisplayImageOptionsBuilder() : builder);
	}
	
	private static d_2 getLoader()
	{
		return d_2.a();
	}
	
	public static void initImageLoader(Context context)
	{
		c_2 options = HJImageLoaderHelper
				.getDefaultDisplayImageOptionsBuilder()
				.hjBuildUniversalImageImageOptions();
		
		// 1024 * 1024 * 200 evaluates to 209,715,200, well within int range. The screen size is
		// queried twice, once per dimension.
		e_2.a_2 builder = new e_2.a_2(context)
				.a(3)
				.a()
				.b(13)
				.a(new com.d.a.a.a.b.c())
				.c(1024 * 1024 * 200)
				.d(300)
				.a(
						ScreenUtils.getScreenSize(context).x,
						ScreenUtils.getScreenSize(context).y, null)
				
				.a(g.FIFO)
				.a(options);
		
		getLoader().a(builder.b());
	}
	
	public static boolean isSameImage(String uri, View view)
    {
		boolean sameImage = false;
    	if (view != null)
    	{
    		Object tag = view.getTag(R.id.hj_imageloader_tag_uri);
    		// False for a null view, a missing or non-String tag, or an empty stored uri, even
    		// when uri is also empty.
    		if (tag != null && tag instanceof String)
    		{
    			String currentUri = String.valueOf(tag);
    			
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
		getLoader().a(uri, listener);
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
		// builder must not be null; it is dereferenced before the load starts.
		getLoader().a(uri, size, builder.hjBuildUniversalImageImageOptions(), listener);
	}	
	
	/**
	 * load image
	 * @param uri image url
	 * @param builder load image options
	 * @param listener load image listener
	 */
	public static void loadImage(String uri, IHJImageLoaderBuilder builder, HJImageLoaderListener listener)
	{
		// The casts choose the overload of a; HJImageLoaderListener implements a_2, so the
		// listener cast always succeeds. builder must not be null.
		getLoader().a(uri, (e) null, builder.hjBuildUniversalImageImageOptions(), (a_2) listener);
	}
	
	/**
	 * 判断View上绑定的tag与给定的tag不同时需要刷新
	 * 
	 * @param tag
	 * @param imageView
	 * @return
	 */
	public static boolean needRefreshImageView(String tag, View imageView) {
    	// The opposite of isSameImage except for a null view, where both return false. E.g. tag
    	// "12" with stored "12" gives false; a stored "" or a non-String tag gives true.
    	boolean needRefresh = false;
    	if (imageView != null)
    	{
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
		getLoader().d();
	}
	
	/**
	 * 继续图片的加载，一般是在onResume()中调用
	 */
	public static void resume()
	{
		getLoader().e();
	}

    public static void unAttachImage(View view)
    {
    	if (view != null)
    	{
    		view.setTag(R.id.hj_imageloader_tag_uri, null);
    	}
    }
}
