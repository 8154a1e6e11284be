/*
 * Receives the update information map once a version check has finished.
 */
package com.obretia.app.dailysentence.task;

import java.util.HashMap;

public interface UpdateCallback {
    public void onResult(HashMap<String, String> info);
}
