/*
 * Stores each journal record in the SQLite journal through the shared DSPDataBaseHelper, pruning
 * the table by the given store policy just before the insert. The base class hands store events to
 * onHandleStoreEvent, and endWork closes the shared helper.
 */
package com.quavivik.dsp.journal.store;

import android.content.Context;

import com.quavivik.basejournal.store.BaseJournalStoreHandler;
import com.quavivik.basejournal.store.StorePolicy;
import com.quavivik.basejournal.task.TaskCounter;
import com.quavivik.dsp.journal.models.DSPJournalInfo;

public class DSPJournalStoreHandler extends BaseJournalStoreHandler<DSPJournalInfo> {

	public static final long MILLS_IN_DAY = 24 * 3600000;

	private DSPDataBaseHelper mDSPDataBaseHelper;

	public DSPJournalStoreHandler(Context context, TaskCounter counter, StorePolicy policy, OnJournalStoreListener<DSPJournalInfo> listener) {
		super(counter, policy, listener);
		mDSPDataBaseHelper = DSPDataBaseHelper.instance(context);
	}

	/**
	 * A non-null policy must be a DSPStorePolicy, or the cast throws ClassCastException.
	 */
	private void processStorePolicy(StorePolicy policy) {
		if (null != policy) {
			DSPStorePolicy storePolicy = (DSPStorePolicy) policy;
			switch (storePolicy) {
			case COUNT_UPPER_LIMIT_10000:
				int countLimit = DSPStorePolicy.COUNT_UPPER_LIMIT_10000.getLimitValue();
				long queryCount = mDSPDataBaseHelper.queryCount();
				// Rows over the limit are deleted oldest first; with a limit of 10000 and 10250
				// rows, delta is 250.
				int delta = (int) (queryCount - countLimit);
				if (delta > 0) {
					mDSPDataBaseHelper.deleteWithFirstLimitCount(delta);
				}
				break;
			case TIME_EXPIRE_LIMIT_3D:
				long nowStamp = System.currentTimeMillis();
				long days = DSPStorePolicy.TIME_EXPIRE_LIMIT_3D.getLimitValue();
				// MILLS_IN_DAY is 86,400,000, so a 3-day limit puts the cutoff 259,200,000 ms
				// before now.
				long expirePoint = nowStamp - days * MILLS_IN_DAY;
				// rest equals days times MILLS_IN_DAY, so deletion runs only when the day limit is
				// positive.
				long rest = nowStamp - expirePoint;

				if (rest > 0) {
					mDSPDataBaseHelper.deleteWithTimeExpireLimit(expirePoint);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Closes the singleton helper that every holder of it shares.
	 */
	public void endWork() {
		mDSPDataBaseHelper.close();
	}

	/**
	 * Pruning runs even for a null model, and true is returned whether or not the insert succeeds.
	 */
	@Override
	protected boolean onHandleStoreEvent(DSPJournalInfo model, StorePolicy policy) {
		processStorePolicy(policy);
		if (null != model) {
			mDSPDataBaseHelper.insert(model);
		}
		return true;
	}

}
