/*
 * Callbacks a caller implements to hear when an audio download starts and finishes.
 */
package com.obretia.app.dailysentence.data.audio;

public interface ILoadAudioListener {
	/**
	 * 开始下载
	 */
	public void startAudioLoad();

	/**
	 * 下载完成
	 */
	public void loadAudioComplete(String filename);
}
