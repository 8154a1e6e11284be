package com.quavivik.basejournal;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Base of the journal upload APIs: they send on one request queue of their own, so uploads do not
 * wait behind the app's other requests.
 */
public class BaseJournalAPI {

    private static RequestQueue sRequestEngine;

    protected static synchronized RequestQueue getRequestEngine(Context context) {
        if (sRequestEngine == null) {
            sRequestEngine = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestEngine;
    }
}
