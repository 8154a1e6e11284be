/*
 * Downloads a sentence's audio once and reuses it after that, keeping each file in one folder
 * under a name built from language plus publish date. Callers use the single shared instance from
 * getInstance and call loadAudio. loadAudio reports a cached file at once. Otherwise it creates an
 * empty temp file and hands it and the final file to a LoadAudioAsyncTask, which fills them and
 * reports through the same listener.
 */
package com.obretia.app.dailysentence.data.audio;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AudioData {
	private File tempFile = null;
	private File mp3File = null;
	/**
	 * Holds the single instance. It is created lazily and not synchronized, so getInstance is
	 * meant to be called from one thread.
	 */
	private static AudioData audioData = null;
	private LoadAudioAsyncTask downloadAudio;
	private static final String PATH = "/sdcard/HJApp/HJDailySentence";

	/**
	 * Makes sure the storage folder exists before any file is created in it.
	 */
	public AudioData() {
		File hj_Dir = new File(PATH);
		if (!hj_Dir.exists()){
            hj_Dir.mkdirs();
        }
	}

	// 获取一个audiodata的实例，单例模式
	public static AudioData getInstance() {
		if (audioData == null)
			audioData = new AudioData();
		return audioData;
	}

	/**
	 * 获取录音
	 * 
	 * @param listen
	 * @param audioUrl
	 */
	public void loadAudio(ILoadAudioListener listen, String langs,
			String pubDate, String audioUrl) {
		try {
			// For example, langs "en" and pubDate "20140305" give "en20140305.dat". The same pair
			// always maps to the same cached file.
			mp3File = new File(PATH, langs + pubDate + ".dat");
			if (!mp3File.exists()) {
				// A leftover temp file from an earlier download is deleted and recreated, so the
				// task always starts from an empty file.
				tempFile = new File(PATH, langs + pubDate + ".temp");
				if (tempFile.exists())
					tempFile.delete();
				tempFile.createNewFile();
				getAudio(listen, audioUrl);
			} else {
				// Cache hit: the callback runs synchronously, and startAudioLoad is not called.
				listen.loadAudioComplete(mp3File.getAbsolutePath());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 异步获取录音，回调函数
	 * 
	 * @param listen
	 * @param audioUrl
	 */
	private void getAudio(ILoadAudioListener listen, String audioUrl) {
		try {
			// Only one download runs at a time; a running task is cancelled before the new one
			// starts.
			if (downloadAudio != null
					&& downloadAudio.getStatus() == AsyncTask.Status.RUNNING) {
				downloadAudio.cancel(true);
			}
			// The task keeps its own references to the two files, so later calls that overwrite
			// the fields do not affect it.
			downloadAudio = new LoadAudioAsyncTask(listen, tempFile, mp3File);
			downloadAudio.execute(audioUrl);
		} catch (Exception e) {
			Log.d("Get Audio", "" + e.getMessage());
		}
	}

}
