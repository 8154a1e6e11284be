package com.quavivik.journalbi;

import android.app.Application;

import com.quavivik.doraemon.interf.IDoraemon;
import com.quavivik.journalbi.journal.impl.AbstractBIApi;

/**
 * The app's BIApi: the journal pipeline of AbstractBIApi, registered with BISDK.init.
 */
public class BI extends AbstractBIApi {

    public BI(Application application, IDoraemon doraemon) {
        super(application, doraemon);
    }
}
