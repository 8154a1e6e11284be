package com.quavivik.bisdk.api.model;

/**
 * What a BIJournalData record was captured from; the capture handler turns it into a BILogType.
 */
public enum BIAction {
    ON_START_UP,
    ON_RESUME,
    ON_PAUSE,
    ON_PAGE_START,
    ON_PAGE_END,
    ON_EVENT,
    ON_ERROR,
    ON_ERROR_CODE,
    ON_UPLOAD_FILE
}
