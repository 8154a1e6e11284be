/*
 * Each call looks up the shared common helper for the current context and delegates get, put and
 * remove to it, so calls work before init as long as RunTimeManager already holds the application.
 */
package com.quavivik.framework.preference;

import android.content.Context;

import com.quavivik.framework.app.RunTimeManager;

/**
 * Static access to the app's settings (com.quavivik.common.preference.PreferenceHelper).
 * Before {@link #init(Context)} it uses the application RunTimeManager holds.
 */
public class PreferenceHelper {

    private static Context sContext;

    public static void init(Context context) {
        // Only the application context is kept, so the static field never holds an Activity.
        sContext = context.getApplicationContext();
    }

    private static com.quavivik.common.preference.PreferenceHelper helper() {
        Context context = sContext != null ? sContext : RunTimeManager.instance().getApplication();
        return com.quavivik.common.preference.PreferenceHelper.instance(context);
    }

    public static String getString(String key, String defaultValue) {
        return helper().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        helper().putString(key, value);
    }

    public static void remove(String key) {
        helper().remove(key);
    }
}
