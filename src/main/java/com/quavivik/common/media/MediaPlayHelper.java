/*
 * Plays short audio clips through one process-wide MediaPlayer kept in mMediaPlayer. Each play
 * call first stops and releases the previous player, so only one clip sounds at a time. play(File)
 * plays a local file. play(String) looks for a cached copy named after the URL's MD5 in the
 * external audio cache and downloads it with RestVolleyDownload when missing. playOnline streams
 * the URL directly. Playback starts by itself once asynchronous preparation finishes, and the
 * completion listener doubles as the failure signal.
 */
package com.quavivik.common.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.e.a.q;
import com.quavivik.common.storage.HJStorageHelper;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.File;
import java.io.IOException;

/**
 * 负责播放短语音。
 */
public class MediaPlayHelper {

	private File mCacheDir;

	private MediaPlayer mMediaPlayer;

	private Context mApplicationContext;

	private static MediaPlayHelper mInstance;

	private MediaPlayHelper(Context context) {
		mApplicationContext = context.getApplicationContext();
		mCacheDir = HJStorageHelper.getExternalAudioCacheDir(mApplicationContext);
	}

	/**
	 * Only the first call's context matters, and the constructor keeps its application context, so
	 * holding the singleton keeps no Activity alive.
	 */
	public static MediaPlayHelper instance(Context context) {
		if (null == mInstance) {
			synchronized (MediaPlayHelper.class) {
				if (null == mInstance) {
					mInstance = new MediaPlayHelper(context);
				}
			}
		}
		return mInstance;
	}

	public String buildVoiceFilePath(String url) {
		// The MD5 string of the URL gives each URL one stable cache name: the same link always
		// maps to the same <cache>/<md5>.mp3, whatever its real format.
		return mCacheDir.getAbsolutePath() + File.separator + SecurityUtils.MD5.get32MD5String(url) + ".mp3";
	}

	public boolean isPlaying() {
		// Returns false both when no player exists and when the last clip has finished but its
		// player is still held in the field.
		return null != mMediaPlayer && mMediaPlayer.isPlaying();
	}

	public void play(File fp, final MediaPlayer.OnPreparedListener onPreparedListener,
			MediaPlayer.OnCompletionListener onCompletionListener) {
		stopPlay();

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mMediaPlayer.setDataSource(fp.getAbsolutePath());
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback begins as soon as preparation completes; the caller's prepared
					// listener runs only after start() has been called.
					mMediaPlayer.start();
					if (null != onPreparedListener) {
						onPreparedListener.onPrepared(mp);
					}
				}
			});
			mMediaPlayer.setOnCompletionListener(onCompletionListener);
		} catch (IOException e) {
			e.printStackTrace();
			releaseAfterFailure(onCompletionListener);
		}
	}

	public void play(String url, final MediaPlayer.OnPreparedListener onPreparedListener,
			final MediaPlayer.OnCompletionListener onCompletionListener) {
		final File f = new File(buildVoiceFilePath(url));
		// A zero-length file counts as missing, so an empty leftover is deleted and the clip is
		// fetched again.
		if (f.exists() && f.length() > 0) {
			play(f, onPreparedListener, onCompletionListener);
		} else {
			f.delete();
			new RestVolleyDownload(mApplicationContext).url(url).download(f.getPath(),
					new RestVolleyDownload.OnDownloadListener() {

				@Override
				public void onDownloadStart(String uri) {
				}

				@Override
				public void onDownloadProgress(String uri, long current, long total, File file, int statueCode,
						q header) {
				}

				@Override
				public void onDownloadFailure(String uri, Exception e, int statueCode, q header) {
					// A partial file must not pass for a cached one next time.
					f.delete();
					if (null != onCompletionListener) {
						onCompletionListener.onCompletion(null);
					}
				}

				// Plays only after a successful download; on failure the partial file is removed
				// and the completion listener gets null.
				@Override
				public void onDownloadSuccess(String uri, File file, int statueCode, q header) {
					play(f, onPreparedListener, onCompletionListener);
				}
			});
		}
	}

	public void playOnline(String url, final MediaPlayer.OnPreparedListener onPreparedListener,
			final MediaPlayer.OnCompletionListener onCompletionListener) {
		// Nothing is cached on this path: MediaPlayer reads the URL itself, so each call streams
		// the clip anew.
		stopPlay();

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mMediaPlayer.start();
					if (null != onPreparedListener) {
						onPreparedListener.onPrepared(mp);
					}
				}
			});
			mMediaPlayer.setOnCompletionListener(onCompletionListener);
		} catch (IOException e) {
			e.printStackTrace();
			releaseAfterFailure(onCompletionListener);
		}
	}

	/**
	 * Releases a player whose data source could not be set and tells the caller playback has ended.
	 */
	private void releaseAfterFailure(MediaPlayer.OnCompletionListener onCompletionListener) {
		MediaPlayer failed = mMediaPlayer;
		mMediaPlayer = null;
		// The field is cleared before release, so a later stopPlay() skips this player. The
		// listener receives the released instance here, not null as after a failed download.
		failed.release();
		if (null != onCompletionListener) {
			onCompletionListener.onCompletion(failed);
		}
	}

	public void stopPlay() {
		if (null != mMediaPlayer) {
			// Also reached when the clip has already completed, since mMediaPlayer stays set after
			// playback ends until the next stop or play.
			mMediaPlayer.stop();
			// 释放
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
