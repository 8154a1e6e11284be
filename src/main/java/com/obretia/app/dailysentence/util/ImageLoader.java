/*
 * Shows remote images in ImageViews through two caches: up to ten bitmaps held strongly per
 * instance, and evicted ones kept as soft references in a map shared by all instances. On a miss,
 * displayImage gives the view a placeholder that points weakly to a new download task, and the
 * finished task sets its bitmap only if the view still shows that placeholder. Each displayImage
 * call restarts a ten-second timer after which both caches are emptied.
 */
package com.obretia.app.dailysentence.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.quavivik.common.util.FileUtils;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader
{
	/**
	 * Access order plus removeEldestEntry keep at most ten entries: adding an eleventh moves the
	 * least recently used bitmap into the soft cache instead of dropping it.
	 */
	private final HashMap<String, Bitmap> memoryCache = new LinkedHashMap<String, Bitmap>(5, 0.75F, true) {
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> entry) {
			boolean remove = false;
			if (size() > 10) {
				ImageLoader.softCache.put(entry.getKey(), new SoftReference(entry.getValue()));
				remove = true;
			}
			return remove;
		}
	};

	/**
	 * Static, so entries evicted by any instance are visible to all, and clearCache on one
	 * instance empties it for every instance.
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap(5);

	private final Handler handler = new Handler();

	private final Runnable clearCacheTask = new Runnable() {
		public void run() {
			ImageLoader.this.clearCache();
		}
	};

	private Bitmap getFromCache(String url)
	{
		synchronized (this.memoryCache) {
			Bitmap bitmap = this.memoryCache.get(url);
			if (bitmap != null) {
				this.memoryCache.remove(url);
				this.memoryCache.put(url, bitmap);
				return bitmap;
			}
		}
		SoftReference<Bitmap> softReference = (SoftReference)softCache.get(url);
		if (softReference != null) {
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}

			// The bitmap was reclaimed, so the dead reference is dropped and the caller downloads
			// again.
			softCache.remove(url);
		}
		return null;
	}

	private void putInCache(String url, Bitmap bitmap) {
		if (bitmap != null)
			synchronized (this.memoryCache) {
				this.memoryCache.put(url, bitmap);
			}
	}

	private static BitmapDownloaderTask getBitmapTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if ((drawable instanceof ImageLoader.DownloadedDrawable)) {
				ImageLoader.DownloadedDrawable downloadedDrawable = (ImageLoader.DownloadedDrawable) drawable;
				return downloadedDrawable.getBitmapDownloaderTask();
			}
		}
		return null;
	}

	/**
	 * Cancels the view's pending task when it fetches another URL or has not started yet, since
	 * its url is set only inside the background step; returns false only when the same URL is
	 * already in flight.
	 */
	private static boolean cancelPotentialDownload(String url, ImageView imageView)
	{
		ImageLoader.BitmapDownloaderTask bitmapDownloaderTask = getBitmapTask(imageView);

		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask.url;
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDownloaderTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	private void scheduleClear()
	{
		// Removing first means only the latest call's timer fires, so the caches clear ten seconds
		// after the last displayImage.
		this.handler.removeCallbacks(this.clearCacheTask);
		this.handler.postDelayed(this.clearCacheTask, 10000L);
	}

	public void clearCache()
	{
		this.memoryCache.clear();
		softCache.clear();
	}

	public void displayImage(String url, ImageView imageView)
	{
		scheduleClear();

		Bitmap bitmap = getFromCache(url);
		if (bitmap == null) {
			ImageLoader.BitmapDownloaderTask task = new ImageLoader.BitmapDownloaderTask(imageView);
			imageView.setImageDrawable(new ImageLoader.DownloadedDrawable(task));
			task.execute(new String[] { url });
		} else {
			// Stops a pending download for another URL before the cached bitmap replaces its
			// placeholder.
			cancelPotentialDownload(url, imageView);
			imageView.setImageBitmap(bitmap);
		}
	}
	public class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		private String url;
		private final WeakReference<ImageView> imageViewReference;

		public BitmapDownloaderTask(ImageView imageView) {
			this.imageViewReference = new WeakReference<>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
            return loadInBackground(params);
        }

        protected Bitmap loadInBackground(String... params) {
			this.url = params[0];
			return downloadBitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

		protected void showBitmap(Bitmap bitmap) {
			// A cancelled result is discarded, and putInCache ignores the null.
			if (isCancelled()) {
				bitmap = null;
			}
			ImageLoader.this.putInCache(this.url, bitmap);

			if (this.imageViewReference != null) {
				ImageView imageView = this.imageViewReference.get();
				// Only the task still referenced by the view's placeholder may set the image; an
				// older task for a reused view, or a view already collected, finds another task or
				// none and leaves it alone.
				ImageLoader.BitmapDownloaderTask bitmapDownloaderTask = ImageLoader.getBitmapTask(imageView);
				if ((this == bitmapDownloaderTask) && (bitmap != null))
					imageView.setImageBitmap(bitmap);
			}
		}

		private Bitmap downloadBitmap(String url) {
			URL aURL = null;
			try {
				aURL = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			HttpURLConnection httpConnection = null;
			try {
				httpConnection = (HttpURLConnection)aURL.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bm = null;
			InputStream is = null;
			try {
				is = httpConnection.getInputStream();
				bm = BitmapFactory.decodeStream(new ImageLoader.FlushedInputStream(is));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				FileUtils.close(is);
				httpConnection.disconnect();
			}
			return bm;
		}
	}

	static class DownloadedDrawable extends ColorDrawable
	{
		private final WeakReference<ImageLoader.BitmapDownloaderTask> taskReference;

		public DownloadedDrawable(ImageLoader.BitmapDownloaderTask task)
		{
			this.taskReference = new WeakReference(task);
		}

		public ImageLoader.BitmapDownloaderTask getBitmapDownloaderTask() {
			return this.taskReference.get();
		}
	}

	static class FlushedInputStream extends FilterInputStream
	{
		public FlushedInputStream(InputStream inputStream)
		{
			super(inputStream);
		}

		/**
		 * Keeps skipping until n bytes are passed, reading a single byte whenever the wrapped
		 * stream skips zero, and stops at end of stream. For n = 100, skips of 60 and then 0 give
		 * 61 after the read, and the loop goes on for the last 39.
		 */
		public long skip(long n) throws IOException
		{
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = this.in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int bytes = read();
					if (bytes < 0) {
						break;
					}
					bytesSkipped = 1L;
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
}
