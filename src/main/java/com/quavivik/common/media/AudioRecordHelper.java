/*
 * Records microphone audio as mono AMR narrowband files through one process-wide instance that
 * holds at most one MediaRecorder. Every start path ends in startRecord(File), which stops and
 * releases any running recording before configuring and starting a fresh recorder; stopRecord
 * releases it. Default paths live in the external audio cache directory resolved when instance()
 * first builds the object.
 */
package com.quavivik.common.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.quavivik.common.storage.HJStorageHelper;

import java.io.File;
import java.io.IOException;

/**
 * 录制使用的工具类。
 */
public class AudioRecordHelper {
	private static final String DEFAULT_RECORD_FILE_NAME = "record.amr";

	private static File mAudioCacheDir;

	private MediaRecorder mMediaRecorder;

	private static AudioRecordHelper mInstance;

	private AudioRecordHelper(Context context) {
		mAudioCacheDir = HJStorageHelper.getExternalAudioCacheDir(context);
	}

	public static String buildRecordFilePath() {
		return buildRecordFilePath(null);
	}

	public static String buildRecordFilePath(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			fileName = DEFAULT_RECORD_FILE_NAME;
		} else {
			fileName = fileName + ".amr";
		}
		// mAudioCacheDir is set only by the constructor, so instance(...) must have run before any
		// path is built here. For example, "memo" gives <cache>/memo.amr, while null or "" gives
		// <cache>/record.amr.
		return mAudioCacheDir.getAbsolutePath() + File.separator + fileName;
	}

	public static AudioRecordHelper instance(Context context) {
		if (null == mInstance) {
			synchronized (AudioRecordHelper.class) {
				if (null == mInstance) {
					mInstance = new AudioRecordHelper(context);
				}
			}
		}
		return mInstance;
	}

	public void startRecord() {
		startRecord("");
	}

	public void startRecord(File fp) {
		if (null == fp) {
			fp = new File(buildRecordFilePath());
		}

		stopRecord();

		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setAudioChannels(1);
		mMediaRecorder.setOutputFile(fp.getAbsolutePath());
		try {
			mMediaRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			mMediaRecorder.release();
			mMediaRecorder = null;
			return;
		}
		mMediaRecorder.start();
	}

	public void startRecord(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			fileName = buildRecordFilePath();
		}
		File fp = new File(fileName);
		// Removes any older file at this path before a new recording is written to it.
		fp.delete();
		startRecord(fp);
	}

	public void stopRecord() {
		if (null != mMediaRecorder) {
			try {
				// stop() throws a RuntimeException when no valid audio was captured, for example
				// when it is called right after start. It is caught so the recorder is still reset
				// and released.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// 释放
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}
}
