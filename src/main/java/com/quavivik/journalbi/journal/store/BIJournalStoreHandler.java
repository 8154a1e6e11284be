package com.quavivik.journalbi.journal.store;

import android.content.Context;

import com.quavivik.basejournal.store.BaseJournalStoreHandler;
import com.quavivik.basejournal.store.StorePolicy;
import com.quavivik.basejournal.task.TaskCounter;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.journalbi.journal.db.BIDatabaseHelper;
import com.quavivik.journalbi.journal.util.BIUploadFileUtils;

/**
 * Stores captured BI records in the SQLite store for the upload handler. A file upload does not
 * fit a row (the batch upload carries no files), so it goes up on its own at once.
 */
public class BIJournalStoreHandler extends BaseJournalStoreHandler<BIJournalData> {

    private final Context mContext;

    public BIJournalStoreHandler(Context context, TaskCounter taskCounter, StorePolicy storePolicy, OnJournalStoreListener listener) {
        super(taskCounter, storePolicy, listener);
        mContext = context;
    }

    @Override
    protected boolean onHandleStoreEvent(BIJournalData data, StorePolicy storePolicy) {
        if (data.getLogType() == BILogType.UPLOAD_FILE) {
            BIUploadFileUtils.uploadFile(mContext, data);
            return true;
        }
        return BIDatabaseHelper.getInstance(mContext).insert(data) != -1;
    }
}
