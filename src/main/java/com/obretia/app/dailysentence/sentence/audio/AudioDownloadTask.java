/*
 * Downloads one audio file off the main thread. onPreExecute signals the start to the callback.
 * doInBackground opens the first URL and hands the stream to SentenceUtils, which writes it
 * through the temp file into the data file. onPostExecute passes the resulting string to the
 * callback; any exception gives null instead. If the task is cancelled, AsyncTask skips
 * onPostExecute, so the callback never receives a result.
 */
package com.obretia.app.dailysentence.sentence.audio;

import android.os.AsyncTask;
import android.util.Log;

import com.obretia.app.dailysentence.util.SentenceUtils;

import java.io.File;
import java.io.InputStream;

public class AudioDownloadTask extends AsyncTask
{

		private InputStream stream;
		private AudioCallback callback;
		private File dataFile;
		private File tempFile;

		public AudioDownloadTask(AudioCallback callback, File tempfile, File datafile)
		{
			this.callback = callback;
			this.tempFile = tempfile;
			this.dataFile = datafile;
		}

		/**
		 * Only the first URL is read. The result is whatever saveStreamToFile returns, or null if
		 * opening, saving or closing throws.
		 */
		protected String downloadAudio(String... urls)
		{
			String result = null;
			try
			{
				stream = SentenceUtils.openUrlStream(urls[0]);
			    result = SentenceUtils.saveStreamToFile(stream, tempFile, dataFile);

				stream.close();

			}
			catch (Exception e)
			{
				Log.d("Download Resource Task", "" + e.getMessage());
				result = null;
				// The stream is closed here as well, so that a failure after it was opened still
				// releases it.
				if (stream != null)
				{
					try
					{
						stream.close();
					}
					catch (Exception ignored)
					{
					}
				}
			}

			return result;
		}

		protected void deliverResult(String result)
		{
			if (callback != null) callback.onAudioReady(result);
		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			// AudioManager2 passes a String array to execute, so the runtime array really is
			// String[] and this cast holds.
			return downloadAudio((String[]) params);
		}

		@Override
		protected void onPostExecute(Object o)
		{
			String result = (String) o;
			deliverResult(result);

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (callback != null) callback.onAudioStart();
		}

}
