/*
 * Caches audio per language and date in a fixed folder and starts a background download when the
 * cached file is missing. loadAudio chooses the data and temp files. It then either answers the
 * callback at once with the cached path, or hands both files to a new AudioDownloadTask through
 * startDownload. The files and the current task are fields of the single shared instance, so each
 * new request replaces them and cancels any download still running.
 */
package com.obretia.app.dailysentence.sentence.audio;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AudioManager2
{

	private static AudioManager2 instance = null;
	private File dataFile = null;
	private File tempFile = null;
	private AudioDownloadTask downloadTask;

	public AudioManager2()
	{
		File path = new File("/sdcard/HJApp/HJDailySentence");
		if (!path.exists())
			path.mkdir();
	}

	public static AudioManager2 getInstance()
	{
		if (instance == null) instance = new AudioManager2();
		return instance;
	}

	private void startDownload(AudioCallback callback, String url)
	{
		try
		{
			// Only one download is tracked. Cancelling the running task makes AsyncTask skip its
			// onPostExecute, so only the latest request's callback gets a result.
			if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				downloadTask.cancel(true);
			}

			// Start an asynchronous download of the requested resource, from the provided URL.
			downloadTask = new AudioDownloadTask(callback, tempFile, dataFile);
			downloadTask.execute(new String[] { url });
		}
		catch (Exception e)
		{
			Log.d("Get Audio", "" + e.getMessage());
		}
	}

	public void loadAudio(AudioCallback callback, String lang, String pubdate, String url)
	{
		try
		{
		  
			// The cache name joins lang and pubdate, e.g. "jp" and "2026-12-18" give "jp2026-12-18.dat".
			dataFile = new File("/sdcard/HJApp/HJDailySentence", lang+pubdate + ".dat");
			// A cached file skips the download: the callback is answered synchronously on the
			// calling thread, and onAudioStart is never called.
			if (!dataFile.exists())
			{
				// The temp file is deleted and recreated empty, so no leftover partial file from
				// an earlier attempt remains before the new download writes to it.
				tempFile = new File("/sdcard/HJApp/HJDailySentence", lang + pubdate+ ".temp");
				if (tempFile.exists()) tempFile.delete();
				tempFile.getParentFile().mkdirs();
				tempFile.createNewFile();
				startDownload(callback, url);
			}
			else
				callback.onAudioReady(dataFile.getAbsolutePath());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A failure to create the temp file is reported as a null path, the same signal a
			// failed download gives.
			callback.onAudioReady(null);
		}

	}

}
