/*
 * Downloads one image off the main thread and decodes it. onPreExecute signals the start to the
 * callback. doInBackground fetches the first URL over HttpURLConnection and has SentenceUtils
 * write the stream via the temp file into the image file. It then decodes that saved file into a
 * Bitmap. onPostExecute passes the bitmap, or null after any exception, to the callback. A
 * cancelled task skips onPostExecute, so its callback receives no result.
 */
package com.obretia.app.dailysentence.sentence.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.obretia.app.dailysentence.util.SentenceUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadTask  extends AsyncTask
{

		private InputStream stream;
		private ImageCallback callback;
		private File imageFile;
		private File tempFile;

		public ImageDownloadTask(ImageCallback callback, File imagefile, File tmpfile)
		{
			this.callback = callback;
			this.imageFile = imagefile;
			this.tempFile = tmpfile;
		}

		protected Bitmap downloadImage(String... urls)
		{ 
			Bitmap bitmap = null;
			HttpURLConnection conn = null;
			try
			{
				// Only the first URL is fetched.
				conn = (HttpURLConnection) new URL(urls[0]).openConnection();
				stream = conn.getInputStream();
				 
				SentenceUtils.saveStreamViaTempFile(stream, imageFile, tempFile);
				
				// The bitmap is decoded from the saved file rather than from the stream.
				// BitmapFactory.decodeFile returns null if the file is not a decodable image.
				bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				
				stream.close();
				conn.disconnect();
			}
			catch (Exception e)
			{
				Log.d("Download Resource Task", "" + e.getMessage());
				bitmap = null;
				if (stream != null)
				{
					try { stream.close(); } catch (Exception ignored) { }
				}
				// The connection is disconnected in the failure path too, so it is released on
				// every exception.
				if (conn != null) conn.disconnect();
			}
			
			
		
			return bitmap;
		}

		protected void deliverResult(Bitmap result)
		{
			if (callback != null) callback.onImageReady(result);
		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			// ImageManager passes a String array to execute, so this cast back to String[] holds.
			return downloadImage((String[]) params);
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object o)
		{
			Bitmap result = (Bitmap) o;
			deliverResult(result);

		}

		@Override
		 public void onPreExecute()
		{
			if (callback != null) callback.onImageStart();
		}
}
