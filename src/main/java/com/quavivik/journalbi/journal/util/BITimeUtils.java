package com.quavivik.journalbi.journal.util;

/**
 * The clock the BI records are stamped with.
 */
public class BITimeUtils {

    public static long getTime() {
        return System.currentTimeMillis();
    }
}
