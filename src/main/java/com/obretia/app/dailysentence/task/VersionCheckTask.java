/*
 * Fetches update information for the first passed argument on a background thread, then hands the
 * resulting map to an optional callback on the main thread.
 */
package com.obretia.app.dailysentence.task;

import android.os.AsyncTask;

import com.obretia.app.dailysentence.sentence.SentenceApi;
import com.obretia.app.dailysentence.util.Logger;

import java.util.HashMap;

public class VersionCheckTask extends AsyncTask<String, Integer, HashMap<String,String>> {
    private UpdateCallback callback;

    public VersionCheckTask(UpdateCallback callback) {
        this.callback = callback;
    }

    protected HashMap<String,String> doInBackground(String... params) {
        return checkUpdate(params);
    }

    protected HashMap<String,String> checkUpdate(String... params) {
        return SentenceApi.getUpdateInfo(params[0]);
    }

    protected void onPostExecute(HashMap<String,String> results) {
        notifyResult(results);
    }

    /**
     * Logs completion and forwards the result only when a callback was given; a null callback just
     * skips delivery.
     */
    protected void notifyResult(HashMap<String,String> results) {
        Logger.info("=========================", "check ok");
        if (callback != null) {
            callback.onResult(results);
        }
        super.onPostExecute(results);
    }
}
