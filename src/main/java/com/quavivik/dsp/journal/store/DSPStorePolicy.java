package com.quavivik.dsp.journal.store;

import com.quavivik.basejournal.store.StorePolicy;

/**
 * How the DSP journal store keeps its table small: at most 10000 rows, or rows of the last 3 days.
 */
public enum DSPStorePolicy implements StorePolicy {

    COUNT_UPPER_LIMIT_10000(10000),

    TIME_EXPIRE_LIMIT_3D(3);

    private final int mLimitValue;

    DSPStorePolicy(int limitValue) {
        mLimitValue = limitValue;
    }

    public int getLimitValue() {
        return mLimitValue;
    }
}
