/*
 * Callbacks LoadDataAsyncTask fires before and after fetching one sentence.
 */
package com.obretia.app.dailysentence.data;

import com.obretia.app.dailysentence.model.Sentence;

public interface ILoadDataListener {
	void startLoad();
	void loadComplete(Sentence sentence);
	
}
