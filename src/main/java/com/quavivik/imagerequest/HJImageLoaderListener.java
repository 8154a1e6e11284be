package com.quavivik.imagerequest;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 将库接口中的失败回调简化为只包含当前实现所需参数的抽象方法
 *
 */
public abstract class HJImageLoaderListener implements ImageLoadingListener
{
    /**
     * Is called when an image loading task fails
     * 
     * @param imageUri  Original image URI
     * @param view      View for image
     */
    public abstract void onLoadingFailed(String imageUri, View view);

    /**
     * Forwards to the two-argument form and drops failReason, so subclasses implement only that
     * one.
     */
    @Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason)
    {
    	onLoadingFailed(imageUri, view);
    }
}
