package com.quavivik.common.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.io.FileDescriptor;

/**
 * SoundPool 的封装。使用 Single ton 方式
 */
public class SoundPoolHelper {

	/**
	 * Stream count used when instance() is called without one.
	 */
	private static final int MAX_STREAM_DEFAULT = 4;

	/***
	 * 标记最大流个数
	 */
	private int mMaxStream;

	/***
	 * SoundPool
	 */
	private SoundPool mSoundPool;

	/**
	 * soundMap
	 */
	private SparseIntArray mSoundMap = new SparseIntArray();

	/**
	 * 存放 SoundPoolHelper
	 */
	private static SoundPoolHelper mInstance;

	/**
	 * current stream id
	 */
	private int mCurrentStreamId;

	private SoundPoolHelper() {
	}

	public static SoundPoolHelper instance() {
		if (null == mInstance) {
			synchronized (SoundPoolHelper.class) {
				if (null == mInstance) {
					mInstance = new SoundPoolHelper();
				}
			}
		}
		// Each call resets the stream count to 4, but the count only matters when the pool is next
		// created.
		mInstance.setMaxStream(MAX_STREAM_DEFAULT);
		return mInstance;
	}

	/**
	 * @param soundID
	 *            soundID
	 * @param filedescripyor
	 *            filedescriptor
	 * @param offset
	 *            offset
	 * @param length
	 *            length
	 */
	public void addSound(int soundID, FileDescriptor filedescripyor, long offset, long length) {
		// The pool is created lazily on the first addSound with the stream count at that moment;
		// later setMaxStream calls take effect only after release.
		if (null == mSoundPool) {
			mSoundPool = new SoundPool(mMaxStream, AudioManager.STREAM_MUSIC, 0);
		}
		// Maps the caller's soundID to the ID returned by load, which play looks up.
		mSoundMap.put(soundID, mSoundPool.load(filedescripyor, offset, length, soundID));
	}

	/**
	 * @param context
	 *            context
	 * @param priority
	 *            priority
	 * @param resID
	 *            resID
	 */
	public void addSound(Context context, int priority, int resID) {
		if (null == mSoundPool) {
			mSoundPool = new SoundPool(mMaxStream, AudioManager.STREAM_MUSIC, 0);
		}
		mSoundMap.put(resID, mSoundPool.load(context, resID, priority));
	}

	/**
	 * @param context
	 *            context
	 * @param soundID
	 *            soundID
	 * @param afd
	 *            afd
	 */
	public void addSound(Context context, int soundID, AssetFileDescriptor afd) {
		if (null == mSoundPool) {
			mSoundPool = new SoundPool(mMaxStream, AudioManager.STREAM_MUSIC, 0);
		}
		mSoundMap.put(soundID, mSoundPool.load(afd, soundID));
	}

	/**
	 * @param context
	 *            context
	 * @param soundID
	 *            soundID
	 * @param path
	 *            path
	 */
	public void addSound(Context context, int soundID, String path) {
		if (null == mSoundPool) {
			mSoundPool = new SoundPool(mMaxStream, AudioManager.STREAM_MUSIC, 0);
		}
		mSoundMap.put(soundID, mSoundPool.load(path, soundID));
	}

	public void autoPause() {
		if (null != mSoundPool) {
			mSoundPool.autoPause();
		}
	}

	public void autoResume() {
		if (null != mSoundPool) {
			mSoundPool.autoResume();
		}
	}

	/**
	 * @param maxStream
	 *            maxStream
	 */
	public static SoundPoolHelper instance(int maxStream) {
		if (null == mInstance) {
			synchronized (SoundPoolHelper.class) {
				if (null == mInstance) {
					mInstance = new SoundPoolHelper();
				}
			}
		}
		mInstance.setMaxStream(maxStream);
		return mInstance;
	}

	/**
	 * @param streamID
	 *            streamID
	 */
	public void pause(int streamID) {
		if (null != mSoundPool) {
			mSoundPool.pause(streamID);
		}
	}

	/**
	 * @param context
	 *            context
	 * @param soundID
	 *            soundID
	 * @param loop
	 *            loop times
	 */
	public void play(Context context, int soundID, int loop) {
		if (null != mSoundPool) {
			// Getting the user sound settings
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Scales by the user's music volume, e.g. level 6 of 15 gives 0.4 for both channels.
			float volume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC)
					/ am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// A soundID never added looks up 0. Priority 1 and rate 1.0 play at normal speed.
			mCurrentStreamId = mSoundPool.play(mSoundMap.get(soundID), volume, volume, 1, loop, 1.0f);
		}
	}

	public void play(Context context, int soundID, boolean loop) {
		// -1 loops until stopped; 0 plays once.
		play(context, soundID, loop ? -1 : 0);
	}

	/**
	 * 释放
	 */
	public void release() {
		if (null != mSoundPool) {
			mSoundPool.release();
			mSoundPool = null;
		}
		// Cleared together with the pool, since its load IDs belong to the released pool.
		mSoundMap.clear();
	}

	/**
	 * @param streamID
	 *            streamID
	 */
	public void resume(int streamID) {
		if (null != mSoundPool) {
			mSoundPool.resume(streamID);
		}
	}

	/**
	 * @param maxStream
	 *            maxStream
	 */
	public void setMaxStream(int maxStream) {
		this.mMaxStream = maxStream;
	}

	/**
	 * @param streamID
	 *            streamID
	 */
	public void stop(int streamID) {
		if (null != mSoundPool) {
			mSoundPool.stop(streamID);
		}
	}

}
