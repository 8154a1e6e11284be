package com.quavivik.framework.env;

/**
 * Told when the app's server environment changes (RunTimeManager).
 */
public interface OnEnvironmentChangedListener {

    void onEnvironmentChanged(String packageName, HJEnvironment environment);
}
