package com.quavivik.journalbi.journal.policy;

import com.quavivik.basejournal.upload.UploadPolicy;

/**
 * When stored BI records go up: at once, in 30-second rounds, or (DEFAULT) at once on Wi-Fi and
 * in 30-second rounds otherwise.
 */
public enum BIUploadPolicy implements UploadPolicy {
    DEFAULT,
    REAL_TIME,
    PER_30_SECONDS
}
