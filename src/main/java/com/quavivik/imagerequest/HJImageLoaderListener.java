package com.quavivik.imagerequest;

import android.view.View;

import com.d.a.b.a.b_2;
import com.d.a.b.f.a_2;

/**
 * 将库接口中的失败回调简化为只包含当前实现所需参数的抽象方法
 *
 */
public abstract class HJImageLoaderListener implements a_2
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
			b_2 failReason)
    {
    	onLoadingFailed(imageUri, view);
    }
}
