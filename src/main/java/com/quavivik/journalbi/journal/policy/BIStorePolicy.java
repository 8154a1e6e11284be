package com.quavivik.journalbi.journal.policy;

import com.quavivik.basejournal.store.StorePolicy;

/**
 * How BI records are stored: DEFAULT keeps every record until it is uploaded.
 */
public enum BIStorePolicy implements StorePolicy {
    DEFAULT
}
