/*
 * Caches images by id in a fixed folder and downloads missing ones in the background. loadImage
 * derives the image and temp file names from the id. It then either decodes the cached file and
 * answers at once, or hands both files to a new ImageDownloadTask through startDownload, which
 * builds the URL from the id. The files and the current task are fields of the single shared
 * instance, so each new request replaces them and cancels any download still running.
 */
package com.obretia.app.dailysentence.sentence.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ImageManager
{
	private static ImageManager instance = null;
	private File imageFile = null;
	private File tempFile = null;
	private ImageDownloadTask downloadTask;

	public ImageManager()
	{
		File path = new File("/sdcard/HJApp/HJDailySentence");
		if (!path.exists())
			path.mkdirs();
	}

	public static ImageManager getInstance()
	{
		if (instance == null) instance = new ImageManager();
		return instance;
	}

	private String buildUrl(final String iid)
	{
		// The path comes from the id's last four characters: id "123456" gives sub "34" and subsub
		// "56", so the path ends in 34/56/123456.jpg. An id shorter than four characters makes
		// substring throw; startDownload's catch logs it, execute is never reached, and no
		// callback runs.
		int length = iid.length();
		String subsub = iid.substring(length - 2, length); // 最后两位数字
		String sub = iid.substring(length - 4, length - 2); // 倒数第四位至倒数第三位
		String url = "http://img.example/f200/" + sub + "/" + subsub + "/" + iid + ".jpg";
		return url;
	}

	private void startDownload(ImageCallback callback, String iid)
	{
		try
		{
			// Only one download is tracked. A running one is cancelled, so AsyncTask skips its
			// onPostExecute and only the newest request's callback gets a bitmap.
			if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				downloadTask.cancel(true);
			}

			// Start an asynchronous download of the requested resource, from the provided URL.
			downloadTask = new ImageDownloadTask(callback, imageFile, tempFile);
			downloadTask.execute(new String[] { buildUrl(iid) });
		}
		catch (Exception e)
		{ 
			Log.d("Get Icon", "" + e.getMessage());
		}
	}

	public void loadImage(ImageCallback callback, String iid)
	{
		try
		{

			imageFile = new File("/sdcard/HJApp/HJDailySentence/" + iid + ".hjpng");
			if (!imageFile.exists())
			{
				// The temp file is deleted and recreated empty, so no leftover partial file from
				// an earlier attempt remains.
				tempFile = new File("/sdcard/HJApp/HJDailySentence/", iid + ".hjtemp");
				if (tempFile.exists()) tempFile.delete();
				tempFile.createNewFile();
				startDownload(callback, iid);
			}
			else
			{
				// A cache hit is decoded synchronously on the calling thread and skips
				// onImageStart. A cached file that fails to decode is passed on as a null bitmap.
				Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				callback.onImageReady(bitmap);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A failure to create the temp file is reported as a null bitmap, the same signal a
			// failed download gives.
			callback.onImageReady(null);
		}

	}
}
