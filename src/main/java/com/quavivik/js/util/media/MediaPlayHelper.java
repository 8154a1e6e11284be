/*
 * Plays audio from local files or http(s) URLs through one MediaPlayer held by a singleton, and
 * caches downloaded audio under an MD5-named file in the audio cache directory. Both public play
 * methods store the requested path in the static mPlayingPath and then reach simplePlay.
 * simplePlay stops the previous player, builds a new one and prepares it asynchronously; its
 * listeners start playback and update the static mPlayStatus. The status values are 1 preparing, 2
 * playing, 3 paused, 5 completed and 7 error. instance(Context) must run first, because it sets
 * the cache directory that buildAudioFilePath reads.
 */
package com.quavivik.js.util.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.framework.app.RunTimeManager;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

public class MediaPlayHelper {

    public static abstract class OnPlayErrorListener {

        /**
         * 播放错误回调函数
         * 
         * @param errorType
         *            详见后边定义，ERROR_CODE_XXXX
         * @param whats
         *            详见android系统MediaPlayer类
         */
        public abstract void onError(int errorType, int whats);
    }

    public interface ISimpleAudioControl {

        public void stop();

        public void play(String path);
    }

    /**
     * These are the error types passed as the first argument of OnPlayErrorListener.onError. The
     * second argument carries the MediaPlayer what code, the HTTP response code of a failed
     * download, or 0 or -1 when there is neither.
     */
    public static final int ERROR_CODE_MEDIA_INVALID = 0; // 播放对象没有指定

    public static final int ERROR_CODE_MEDIA_NOT_EXIST = 1; // 播放对象未
    // 找到资源

    public static final int ERROR_CODE_PATH_INVALID = 2; // 播放路径为空

    public static final int ERROR_CODE_URL_INVALID = 3; // URL无效

    public static final int ERROR_CODE_NETWORK_ERROR = 4; // 下载错误

    // 缓存目录
    private static File mCacheDir = null;
    // 类实例化
    private static MediaPlayHelper mInstance = null;
    // 当前状态
    private static int mPlayStatus = 0;
    // 当前的路径
    private static String mPlayingPath = "";
    // 控制器
    private MediaPlayer mMediaPlayer = null;
    // 管理上一个播放状态
    MediaPlayer.OnCompletionListener mPreivousOnCompletionListener = null;
    // 绑定的界面控制
    private ISimpleAudioControl mUiControl = null;

    public static String buildAudioFilePath(String url) {
        // The file name is the MD5 string of the full URL, so the same URL always maps to the same
        // cached file.
        return mCacheDir.getAbsolutePath() + File.separator + SecurityUtils.MD5.get32MD5String(url);
    }

    public static MediaPlayHelper instance(Context context) {
        if (mInstance == null) {
            synchronized (MediaPlayHelper.class) {
                if (mInstance == null) {
                    mInstance = new MediaPlayHelper(context);
                }
            }
        }
        return mInstance;
    }

    private MediaPlayHelper(Context context) {
        mCacheDir = StoreHelper.getExternalAudioCacheDir(context);
    }

    private void playLocal(File file, final MediaPlayer.OnPreparedListener onPreparedListener,
            final MediaPlayer.OnCompletionListener onCompletionListener,
            final OnPlayErrorListener onPlayErrorListener) {
        if (file == null) {
            mPlayStatus = 7;
            if (onPlayErrorListener != null) {
                onPlayErrorListener.onError(ERROR_CODE_PATH_INVALID, 0);
            }
        } else {
            String path = file.getAbsolutePath();
            simplePlay(path, onPreparedListener, onCompletionListener, onPlayErrorListener);
        }
    }

    private void simplePlay(String path, final MediaPlayer.OnPreparedListener onPreparedListener,
            final MediaPlayer.OnCompletionListener onCompletionListener,
            final OnPlayErrorListener onPlayErrorListener) {
        if (TextUtils.isEmpty(path)) {
            if (onPlayErrorListener != null) {
                mPlayStatus = 7;
                onPlayErrorListener.onError(ERROR_CODE_MEDIA_NOT_EXIST, 0);
            }
        } else {
            // 类里所有的播放控制在播放前停止之前的播放
            stopPlayInner();

            // isPrepare matches status 1 until onPrepared moves it to 2.
            mPlayStatus = 1;

            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mMediaPlayer.setDataSource(path);
                // prepareAsync returns at once, so playback begins only inside onPrepared below.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer player) {
                        mPlayStatus = 2;

                        mMediaPlayer.start();

                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(player);
                        }
                    }
                });
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer player) {
                        mPlayingPath = ""; // 播放完成，清理播放的文件，播放和显示相关的，文件路径是依据
                        mPlayStatus = 5;

                        if (onCompletionListener != null) {
                            onCompletionListener.onCompletion(player);
                        }

                        // stopPlay also stops and unbinds any bound UI control and releases this
                        // player, so after a track completes mMediaPlayer is null.
                        stopPlay();
                    }
                });

                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer player, int what, int extra) {
                        mPlayingPath = ""; // 播放错误，清理播放的文件，播放和显示相关的，文件路径是依据
                        mPlayStatus = 7;

                        if (onPlayErrorListener != null) {
                            onPlayErrorListener.onError(ERROR_CODE_MEDIA_INVALID, what);
                        }

                        // Returning false makes MediaPlayer go on to call the completion listener,
                        // which then sets status 5 and calls stopPlay, so the error status 7 is
                        // replaced.
                        return false;
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
                // The player whose setDataSource failed is released and dropped, so no
                // half-configured player stays referenced.
                mMediaPlayer.release();
                mMediaPlayer = null;
                mPlayingPath = ""; // 播放错误，清理播放的文件，播放和显示相关的，文件路径是依据
                mPlayStatus = 7;

                if (onPlayErrorListener != null) {
                    onPlayErrorListener.onError(ERROR_CODE_MEDIA_INVALID, -1);
                }
            }

        }
    }

    private void stopPlayInner() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void bindUIControl(ISimpleAudioControl c) {
        // Binding the same control again does nothing, while binding a different one stops the old
        // one first, so at most one control is bound at a time.
        if (mUiControl != null && c != mUiControl) {
            mUiControl.stop();
        }
        mUiControl = c;
    }

    public int getDuration() {
        // The duration is reported only in status 2 (playing); when paused, preparing or idle this
        // returns 0.
        if (mMediaPlayer != null && mPlayStatus == 2) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPause(String path) {
        return mPlayStatus == 3 && !TextUtils.isEmpty(mPlayingPath)
                && mPlayingPath.equals(path);
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPlayStatus == 2;
    }

    /**
     * The path is compared against the value given to play, which is the URL for remote audio even
     * when a cached file plays, and the absolute path for files.
     */
    public boolean isPlaying(String path) {
        return mPlayStatus == 2 && !TextUtils.isEmpty(mPlayingPath)
                && mPlayingPath.equals(path);
    }

    public boolean isPrepare(String path) {
        return mPlayStatus == 1 && !TextUtils.isEmpty(mPlayingPath)
                && mPlayingPath.equals(path);
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mPlayStatus = 3;
        }
    }

    public void play(File file, MediaPlayer.OnPreparedListener onPreparedListener,
            MediaPlayer.OnCompletionListener onCompletionListener, OnPlayErrorListener onPlayErrorListener) {
        // A null file stores an empty path, so no path query matches, and playLocal then reports
        // ERROR_CODE_PATH_INVALID.
        mPlayingPath = (file == null) ? "" : file.getAbsolutePath();
        playLocal(file, onPreparedListener, onCompletionListener, onPlayErrorListener);
    }

    public void play(String url, final MediaPlayer.OnPreparedListener onPreparedListener,
            final MediaPlayer.OnCompletionListener onCompletionListener, final OnPlayErrorListener onPlayErrorListener) {
        mPlayingPath = url;
        mPlayStatus = 1;
        // The previous URL call's completion listener is told that its track ended before that
        // player is stopped. It receives the current player, which is null if playback already
        // completed.
        if (mPreivousOnCompletionListener != null) {
            mPreivousOnCompletionListener.onCompletion(mMediaPlayer);
        }

        stopPlayInner();

        // Only this URL variant remembers its completion listener; play(File) neither calls it nor
        // replaces it.
        mPreivousOnCompletionListener = onCompletionListener;

        if (TextUtils.isEmpty(url)) {
            mPlayStatus = 7;
            if (onPlayErrorListener != null) {
                onPlayErrorListener.onError(ERROR_CODE_URL_INVALID, 0);
            }
            return;
        }

        String lowerUrl = url.toLowerCase();
        // Any URL whose lowercased text starts with "http" passes this check, and that includes
        // every "https" URL.
        if (!lowerUrl.startsWith("http") && !lowerUrl.startsWith("https")) { // URL无效
            mPlayStatus = 7;
            if (onPlayErrorListener != null) {
                onPlayErrorListener.onError(ERROR_CODE_URL_INVALID, 0);
            }
        } else { // URL有效

            File file = new File(buildAudioFilePath(url));

            // A cached file that holds data is played directly. A missing or empty file is deleted
            // and downloaded again to the same path.
            if (file.exists() && file.length() > 0) {
                playLocal(file, onPreparedListener, onCompletionListener, onPlayErrorListener);
            } else {
                // 不存在或者没数据都删文件重新下载
                file.delete();

                try {
                    final String requestUrl = url;
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.addHeader("pragma-uuid", DeviceUtils.getIMEI((RunTimeManager.instance()).getApplicationContext()));
                    client.setUserAgent(RunTimeManager.instance().getUserAgent());
                    client.get(url, new FileAsyncHttpResponseHandler(file) {

                        @Override
                        public void onFailure(int responseCode, Header[] headers, Throwable exception, File file) {
                            file.delete();
                            // The download finishes later. If play was called with another URL in
                            // the meantime, mPlayingPath no longer matches, so this stale failure
                            // is not reported, though its file is still deleted.
                            if (!requestUrl.equals(mPlayingPath)) {
                                return;
                            }
                            mPlayStatus = 7;
                            if (onPlayErrorListener != null) {
                                onPlayErrorListener.onError(ERROR_CODE_NETWORK_ERROR, responseCode);
                            }
                        }

                        @Override
                        public void onSuccess(int responseCode, Header[] headers, File file) {
                            // A stale download still leaves its cached file, but it does not start
                            // playback over a newer request.
                            if (!requestUrl.equals(mPlayingPath)) {
                                return;
                            }
                            MediaPlayHelper.this.playLocal(file, onPreparedListener, onCompletionListener, onPlayErrorListener);
                        }
                    });
                } catch (Exception e) {
                    // Any exception while setting up the request is reported as a network error
                    // with code 0.
                    mPlayStatus = 7;
                    if (onPlayErrorListener != null) {
                        onPlayErrorListener.onError(ERROR_CODE_NETWORK_ERROR, 0);
                    }
                }
            }
        }
    }

    public void resume() {
        if (mMediaPlayer != null) {
            // The status is set to 2 without checking that playback was paused.
            mMediaPlayer.start();
            mPlayStatus = 2;
        }
    }

    public void stopPlay() {
        if (mUiControl != null) {
            mUiControl.stop();
            mUiControl = null;
        }
        stopPlayInner();

        // The status is left unchanged and only the path is cleared, so the path-based queries
        // stop matching, and isPlaying() returns false because mMediaPlayer is now null.
        mPlayingPath = "";
    }
}
