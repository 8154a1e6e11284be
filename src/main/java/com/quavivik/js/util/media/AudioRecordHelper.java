/*
 * Records microphone audio to AMR narrowband files inside an audio cache directory. The first
 * construction of the singleton sets the shared static cache directory, so instance(Context) must
 * run before buildRecordFilePath, which reads it. Path building and startRecord(String) both
 * check, by canonical path, that the target lies inside that directory. startRecord(File) stops
 * and releases any recorder still running before it creates a new one, so only one MediaRecorder
 * is held at a time.
 */
package com.quavivik.js.util.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class AudioRecordHelper {

    private static final String DEFAULT_RECORD_FILE_NAME = "record.amr";

    /**
     * This field is static, but only the constructor sets it, so it stays null until
     * instance(Context) has run once.
     */
    private static File mAudioCacheDir = null;
    private static AudioRecordHelper mInstance = null;
    private MediaRecorder mMediaRecorder = null;

    private AudioRecordHelper(Context context) {
        mAudioCacheDir = StoreHelper.getExternalAudioCacheDir(context);
    }

    public static String buildRecordFilePath() {
        return buildRecordFilePath(null);
    }

    public static String buildRecordFilePath(String key) {
        // An empty or null key gives record.amr, and the key "memo" gives memo.amr.
        String fileName = TextUtils.isEmpty(key) ? DEFAULT_RECORD_FILE_NAME : key + ".amr";
        String path = mAudioCacheDir.getAbsolutePath() + File.separator + fileName;
        if (!isInAudioCacheDir(new File(path))) {
            throw new IllegalArgumentException("record file must be inside the audio cache dir: " + key);
        }
        return path;
    }

    private static boolean isInAudioCacheDir(File file) {
        try {
            String base = mAudioCacheDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The separator is appended to the base so that a sibling such as .../audio2 does not
            // pass as inside .../audio. If a canonical path cannot be resolved, the file counts as
            // outside.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static AudioRecordHelper instance(Context context) {
        if (mInstance == null) {
            synchronized (AudioRecordHelper.class) {
                if (mInstance == null) {
                    mInstance = new AudioRecordHelper(context);
                }
            }
        }
        return mInstance;
    }

    public void startRecord() {
        startRecord("");
    }

    public void startRecord(File file) {
        File f = (file == null) ? new File(buildRecordFilePath()) : file;

        // 先停止上一次的录制
        stopRecord();

        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mMediaRecorder.setAudioChannels(1);
        mMediaRecorder.setOutputFile(f.getAbsolutePath());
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

    public void startRecord(String key) {
        // Here a non-empty key is used as a full path, not a file name, so the key itself must
        // resolve inside the cache directory.
        String path = TextUtils.isEmpty(key) ? buildRecordFilePath() : key;
        File f = new File(path);
        if (!isInAudioCacheDir(f)) {
            throw new IllegalArgumentException("record file must be inside the audio cache dir: " + key);
        }
        // Deletes the old file first, so the new recording never starts from the previous file.
        f.delete();
        startRecord(f);
    }

    public void stopRecord() {
        if (mMediaRecorder != null) {
            try {
                // stop() can throw RuntimeException. The exception is only logged, and the finally
                // block still resets and releases the recorder and clears the field.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
    }

}
