/*
 * Posts a Runnable to run on the view's next animation frame, a View method that needs API 16.
 */
package com.quavivik.imageselector.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16
{
	public static void postOnAnimation(final View v, final Runnable runnable)
	{
		v.postOnAnimation(runnable);
	}
}
