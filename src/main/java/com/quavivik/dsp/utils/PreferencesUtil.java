/*
 * Reads and writes strings in the private "project_dsp" SharedPreferences file. The context comes
 * from DSPSDK once, when the class loads, so DSPSDK must have its application context before any
 * call here. One cached Editor serves every write, each applied asynchronously.
 */
package com.quavivik.dsp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.dsp.DSPSDK;

public class PreferencesUtil {
    private static Context sContext = null;

    static {
        sContext = DSPSDK.getApplicationContext();
    }

    private static SharedPreferences.Editor sEditor = null;

    private static SharedPreferences.Editor getEditor() {
        if (sEditor == null) {
            sEditor = getSharedPreferences().edit();
        }
        return sEditor;
    }

    private static SharedPreferences getSharedPreferences() {
        return sContext.getSharedPreferences("project_dsp", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getEditor().putString(key, value)
                .apply();
    }
}
