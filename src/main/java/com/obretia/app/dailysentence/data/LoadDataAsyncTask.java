/*
 * Fetches one sentence off the UI thread and reports to an optional listener: startLoad before the
 * work, loadComplete with the result after it. The number of strings passed to execute picks which
 * DataProvider lookup runs.
 */
package com.obretia.app.dailysentence.data;

import android.os.AsyncTask;

import com.obretia.app.dailysentence.model.Sentence;

public class LoadDataAsyncTask extends AsyncTask<String, Integer, Sentence> {

	private ILoadDataListener loadDataLisneter;
	
	public LoadDataAsyncTask(ILoadDataListener _dataListener){
		this.loadDataLisneter = _dataListener;
	}
	
	@Override
	public void onPreExecute() {
		if(loadDataLisneter != null){
			loadDataLisneter.startLoad();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if(!this.isCancelled())
			super.onProgressUpdate(values);
	}

	@Override
	protected Sentence doInBackground(String... params) {
		// Two arguments are username and language, giving today's sentence; three add a date; any
		// other count uses only the first as language, so at least one is required.
		if(params.length == 2)
			return DataProvider.getSentenceByToday(params[0], params[1]);
		if(params.length == 3)
			return DataProvider.getSentence(params[0], params[1], params[2]);
		else{
			return DataProvider.getSentence(params[0]);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Sentence sentence) {
		// AsyncTask calls onCancelled instead of this after a cancel, so a cancelled load never
		// notifies the listener.
		if(loadDataLisneter != null){
			loadDataLisneter.loadComplete(sentence);
		}
	}

}
