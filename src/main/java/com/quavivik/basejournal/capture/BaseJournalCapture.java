package com.quavivik.basejournal.capture;

import android.content.Context;

/**
 * Front end where the app reports journal events.
 *
 * @param <DATA>  the journal record
 * @param <PARAM> extra arguments of an event (e.g. its action)
 */
public abstract class BaseJournalCapture<DATA, PARAM> {

    /** Hands one event on, usually to the journal service. */
    protected abstract void onCaptureEvent(Context context, DATA data, PARAM... params);

    public void captureData(Context context, DATA data, PARAM... params) {
        onCaptureEvent(context, data, params);
    }
}
