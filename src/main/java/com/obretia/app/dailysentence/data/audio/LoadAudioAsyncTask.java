/*
 * Runs one audio download off the main thread. It signals startAudioLoad before the work and
 * loadAudioComplete after it, passing null when anything failed.
 */
package com.obretia.app.dailysentence.data.audio;

import android.os.AsyncTask;
import android.util.Log;

import com.obretia.app.dailysentence.utils.Utils;

import java.io.File;
import java.io.InputStream;

public class LoadAudioAsyncTask extends AsyncTask<String, Void, String> {
	private ILoadAudioListener audioLisneter;
	private InputStream is;
	private File oldFile;//音频文件的临时文件
	private File newFile;//音频文件

	public LoadAudioAsyncTask(ILoadAudioListener _AudioListener,File _oldfile,File _newFile) {
		audioLisneter = _AudioListener;
		oldFile = _oldfile;
		newFile = _newFile;
	}

	/**
	 * 后台下载
	 */
	@Override
	protected String doInBackground(String... params) {
		String s;
		try {
			is = Utils.getInputStreamFromUrl(params[0]);
			s = Utils.createMp3File(is, oldFile, newFile);
			is.close();
		} catch (Exception e) {
			Log.d("Download Resource Task", "" + e.getMessage());
			// Any exception ends as a null result, so the listener must handle a null filename.
			s = null;
		}
		return s;
	}

	/**
	 * 初始化下载
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (audioLisneter != null) {
			audioLisneter.startAudioLoad();
		}
	}
	
	@Override
	protected void onPostExecute(String filename) {
		if (audioLisneter != null) {
			audioLisneter.loadAudioComplete(filename);
		}
	}
}
