/*
 * Receives the start and the result of an asynchronous sentence load.
 */
package com.obretia.app.dailysentence.sentence;

import com.obretia.app.dailysentence.model.Sentence;

public interface SentenceCallback {
	public void onLoadStart();
	public void onLoaded(Sentence sentence);
}
