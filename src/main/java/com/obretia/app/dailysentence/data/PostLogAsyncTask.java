/*
 * Sends one launch log off the UI thread; execute needs userName, userId, mac and phoneName in
 * that order.
 */
package com.obretia.app.dailysentence.data;

import android.os.AsyncTask;

public class PostLogAsyncTask extends AsyncTask<String, Void, Void> {

	
	@Override
	protected Void doInBackground(String... params) {
		DataProvider.postLaunchLog(params[0], params[1], params[2], params[3]);
		return null;
	}
}
