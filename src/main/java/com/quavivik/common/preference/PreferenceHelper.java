/*
 * Process-wide singleton over one private SharedPreferences file. The first instance(Context) call
 * builds it, and any context passed later is ignored. Each put or remove uses apply(), so the
 * in-memory value changes at once and the disk write happens in the background.
 */
package com.quavivik.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app, kept in one SharedPreferences file.
 */
public class PreferenceHelper {

    private static final String PREFERENCE_NAME = "quavivik_common_preference";

    private static PreferenceHelper sInstance;

    private final SharedPreferences mPreferences;

    private PreferenceHelper(Context context) {
        // Uses the application context so the singleton never keeps an Activity alive.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads making the first call still build only one helper.
     */
    public static synchronized PreferenceHelper instance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceHelper(context);
        }
        return sInstance;
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
