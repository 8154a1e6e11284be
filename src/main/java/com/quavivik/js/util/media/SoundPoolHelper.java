/*
 * Wraps one lazily created SoundPool that plays short sounds on the music stream, and maps
 * caller-chosen priority numbers to loaded sound IDs. The first addSound creates the pool using
 * the current mMaxStream, so a value set by instance or setMaxStream takes effect only before the
 * first sound is added or after release. play looks up the sound by that number and scales its
 * volume by the music stream's current level. release drops the pool and every mapping, and the
 * next addSound builds a new pool.
 */
package com.quavivik.js.util.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.io.FileDescriptor;

public class SoundPoolHelper {
    private static final int MAX_STREAM_DEFAULT = 4;
    private static SoundPoolHelper mInstance = null;

    private SoundPool mSoundPool;
    /**
     * The key is the priority argument, which also serves as the sound's identifier in play,
     * pause, resume and stop calls. Adding a second sound with the same priority replaces the
     * earlier mapping.
     */
    private SparseIntArray mSoundMap = new SparseIntArray();
    private int mCurrentStreamId;
    private int mMaxStream;

    private SoundPoolHelper() {
    }

    public void addSound(int priority, FileDescriptor fd, long offset, long length) {
        initSoundPool();
        mSoundMap.put(priority, mSoundPool.load(fd, offset, length, priority));
    }

    public void addSound(Context context, int priority, int resId) {
        initSoundPool();
        mSoundMap.put(priority, mSoundPool.load(context, resId, priority));
    }

    public void addSound(Context context, int priority, AssetFileDescriptor afd) {
        initSoundPool();
        mSoundMap.put(priority, mSoundPool.load(afd, priority));
    }

    public void addSound(Context context, int priority, String path) {
        initSoundPool();
        mSoundMap.put(priority, mSoundPool.load(path, priority));
    }

    public void autoPause() {
        if (mSoundPool != null) {
            mSoundPool.autoPause();
        }
    }

    public void autoResume() {
        if (mSoundPool != null) {
            mSoundPool.autoResume();
        }
    }

    public static SoundPoolHelper instance() {
        if (mInstance == null) {
            synchronized (SoundPoolHelper.class) {
                if (mInstance == null) {
                    mInstance = new SoundPoolHelper();
                }
            }
        }
        // Every call overwrites the stream limit, even on an existing instance, but the value is
        // used only when the pool is next created.
        mInstance.setMaxStream(MAX_STREAM_DEFAULT);
        return mInstance;
    }

    public static SoundPoolHelper instance(int maxStream) {
        if (mInstance == null) {
            synchronized (SoundPoolHelper.class) {
                if (mInstance == null) {
                    mInstance = new SoundPoolHelper();
                }
            }
        }
        mInstance.setMaxStream(maxStream);
        return mInstance;
    }

    public void pause(int pId) {
        if (mSoundPool != null) {
            mSoundPool.pause(pId);
        }
    }

    public void play(Context context, int pId, int nLoops) {
        if (mSoundPool != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float rate = 1.0f;
            // Volume is the current music level divided by the maximum; for example, level 6 of 15
            // gives 0.4 on both channels.
            float fVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            float fMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // For an unknown pId, mSoundMap.get returns 0. The play priority is fixed at 1
            // regardless of the load priority.
            mCurrentStreamId = mSoundPool.play(mSoundMap.get(pId), fVolume / fMaxVolume, fVolume / fMaxVolume, 1,
                    nLoops, rate);
        }
    }

    public void play(Context context, int pId, boolean bLoop) {
        // A loop count of -1 loops until the sound is stopped, and 0 plays it once.
        play(context, pId, bLoop ? -1 : 0);
    }

    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mSoundMap.clear();
    }

    public void resume(int pId) {
        if (mSoundPool != null) {
            mSoundPool.resume(pId);
        }
    }

    public void setMaxStream(int maxStream) {
        mMaxStream = maxStream;
    }

    public void stop(int pId) {
        if (mSoundPool != null) {
            mSoundPool.stop(pId);
        }
    }

    private void initSoundPool() {
        if (mSoundPool == null) {
            // The value of mMaxStream at this moment fixes how many sounds this pool can play at
            // once.
            mSoundPool = new SoundPool(mMaxStream, AudioManager.STREAM_MUSIC, 0);
        }
    }
}
