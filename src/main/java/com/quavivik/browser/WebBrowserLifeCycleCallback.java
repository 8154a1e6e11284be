/*
 * Hooks for web browser lifecycle events: create, resume, pause, stop, destroy and activity
 * results. Each hook receives a Context. SimpleWebBrowserLifeCycleCallback gives every hook an
 * empty body, so an implementer overrides only the hooks it needs.
 */
package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;

public interface WebBrowserLifeCycleCallback {

    /**
     * Receives the request code, result code and Intent as they are passed in, without filtering.
     */
    void onWebActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onWebCreate(Context context);

    void onWebDestroy(Context context);

    void onWebPause(Context context);

    void onWebResume(Context context);

    void onWebStop(Context context);

    /**
     * Abstract even though it has no abstract methods, so it must be subclassed to be used,
     * typically as an anonymous class.
     */
    public static abstract class SimpleWebBrowserLifeCycleCallback implements WebBrowserLifeCycleCallback{
        @Override
        public void onWebActivityResult(Context context, int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onWebCreate(Context context) {

        }

        @Override
        public void onWebDestroy(Context context) {

        }

        @Override
        public void onWebPause(Context context) {

        }

        @Override
        public void onWebResume(Context context) {

        }

        @Override
        public void onWebStop(Context context) {

        }
    }
}
