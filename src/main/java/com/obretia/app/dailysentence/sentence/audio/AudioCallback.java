/*
 * Receives notice when an audio fetch begins, then its local file path, or null on failure.
 */
package com.obretia.app.dailysentence.sentence.audio;

public interface AudioCallback
{
	public void onAudioStart();
	public void onAudioReady(String audioPath);
}
