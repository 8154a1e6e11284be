/*
 * Plays the recorded audio file whose path comes from RecordUtil, or resumes it instead when the
 * shared MediaPlayHelper reports that path as paused. The page gets a success reply right after
 * playback is started.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.media.MediaPlayer;

import com.quavivik.common.util.LogUtils;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.util.RecordUtil;
import com.quavivik.js.util.media.MediaPlayHelper;

import java.io.File;

public class DeviceStartPlayProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {

		String path = RecordUtil.getRecordAudioPath();

		// The prepared, completion and error listeners only log, so playback outcomes never reach
		// the page.
		MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				LogUtils.i();
			}
		};
		MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				LogUtils.i();
			}
		};
		MediaPlayHelper.OnPlayErrorListener onPlayErrorListener = new MediaPlayHelper.OnPlayErrorListener() {
			@Override
			public void onError(int what, int extra) {
				LogUtils.i();
			}
		};

		// Resume is chosen only when this same path is reported as paused; any other state starts
		// a fresh play of the file.
		if (MediaPlayHelper.instance(context).isPause(path)) {
			MediaPlayHelper.instance(context).resume();
		} else {
			MediaPlayHelper
					.instance(context)
					.play(new File(path), onPreparedListener,
							onCompletionListener, onPlayErrorListener);
		}

		// The reply is sent before preparation finishes, so status 0 means only that playback was
		// requested.
		String jsonString = JSONUtil.getInstance()
				.addStatus(0).addMessage("success").build();
		JSEvent.callJSMethod(jsCallback, callbackId, jsonString);
	}

}
