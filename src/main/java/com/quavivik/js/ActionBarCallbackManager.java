/*
 * Holds one process-wide slot for the listener that receives action bar title and action changes.
 * The slot is reached through a lazily created singleton.
 */
package com.quavivik.js;

import com.quavivik.js.model.NavigatorActionData;

public class ActionBarCallbackManager {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile ActionBarCallbackManager sInstance = null;
    /**
     * Only one listener is kept; setting a new one replaces the old, and null clears it. Access is
     * not synchronized.
     */
    private OnActionBarChangedListener mOnActionBarChangedListener = null;

    private ActionBarCallbackManager() {
    }

    public static ActionBarCallbackManager getInstance() {
        if (sInstance == null) {
            synchronized (ActionBarCallbackManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (sInstance == null) {
                    sInstance = new ActionBarCallbackManager();
                }
            }
        }

        return sInstance;
    }

    public OnActionBarChangedListener getOnActionBarChangedListener() {
        return mOnActionBarChangedListener;
    }

    public void setOnActionBarChangedListener(OnActionBarChangedListener onActionBarChangedListener) {
        this.mOnActionBarChangedListener = onActionBarChangedListener;
    }


    public interface OnActionBarChangedListener {
        void onActionBarTitleChanged(String title);

        void onActionBarActionChanged(NavigatorActionData navigatorActionData);
    }


}
