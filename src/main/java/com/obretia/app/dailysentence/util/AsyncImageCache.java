/*
 * Returns a cached drawable at once while its soft reference still holds it; otherwise returns
 * null, loads the image on a new thread, caches it and posts it through a Handler so the callback
 * runs on the calling thread. Soft references let the system reclaim images under memory pressure,
 * after which the next request downloads again.
 */
package com.obretia.app.dailysentence.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageCache
{
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap();
	public static Drawable loadDrawable(String imageUrl) {
		InputStream content = null;
		try {
			content = (InputStream)new URL(imageUrl).getContent();
		} catch (Exception e) {
			Logger.error("There", e.toString());
		}
		Drawable drawable = Drawable.createFromStream(content, "src");
		if (content != null) {
			try {
				content.close();
			} catch (IOException e) {
				Logger.error("There", e.toString());
			}
		}
		return drawable;
	}

	public Drawable getDrawable(final String imageUrl, final ImageCallback callback)
	{
		synchronized (this.imageCache) {
			if (this.imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softImage = (SoftReference)this.imageCache.get(imageUrl);
				Drawable bitmap = softImage.get();
				if (bitmap != null) {
					return bitmap;
				}
			}
		}
		// Created on the calling thread, so that thread needs a Looper for the callback to be
		// delivered.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.onImageLoaded((Drawable)message.obj, imageUrl);
			}
		};
		new Thread()
		{
			public void run() {
				// Each miss starts its own thread, so concurrent misses for one URL download it
				// more than once.
				Drawable drawable = AsyncImageCache.loadDrawable(imageUrl);
				synchronized (AsyncImageCache.this.imageCache) {
					AsyncImageCache.this.imageCache.put(imageUrl, new SoftReference(drawable));
				}

				Message message = handler.obtainMessage(0, drawable);

				handler.sendMessage(message);
			}
		}
		.start();
		return null;
	}

	public static abstract interface ImageCallback
	{
		public abstract void onImageLoaded(Drawable bitmap, String imageUrl);
	}
}
