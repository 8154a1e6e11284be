/*
 * Base for a module whose lifetime RunTimeManager controls: load copies the manager's Application
 * and then calls onLoad, and unload calls onUnload and then drops the Application. The environment
 * and user agent are read from the RunTimeManager singleton.
 */
package com.quavivik.framework.app;

import android.app.Application;
import android.content.Context;

import com.quavivik.framework.env.HJEnvironment;

@Deprecated
public abstract class BaseRunTime {
    private Application mApplication;

    /**
     * @return the mApplication
     */
    public Application getApplication() {
        return mApplication;
    }

    public Context getContext() {
        // Returns null before load and after unload.
        if (mApplication != null) {
            return mApplication.getApplicationContext();
        }

        return null;
    }

    public HJEnvironment getEnvironment() {
        return RunTimeManager.instance().getEnvironment();
    }

    public String getUserAgent() {
        return RunTimeManager.instance().getUserAgent();
    }

    final void load(RunTimeManager manager) {
        this.mApplication = manager.getApplication();
        this.onLoad(mApplication);
    }

    protected abstract void onLoad(Application application);

    protected abstract void onUnload();

    final void unload() {
        // onUnload runs before the Application is cleared, so subclasses can still use it there.
        this.onUnload();
        this.mApplication = null;
    }
}
