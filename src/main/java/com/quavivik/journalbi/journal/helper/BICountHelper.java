/*
 * Keeps five persistent counters, each pairing an in-memory AtomicLong with a preference key
 * through a CountType constant. init copies the stored values into memory, and increase bumps one
 * counter and writes the new value back. init must therefore run before increase, or a counter
 * restarts from 0 and overwrites the stored value. Every public method is synchronized on the
 * class, so an increment and its write stay together.
 */
package com.quavivik.journalbi.journal.helper;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.journalbi.journal.util.BILog;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Helper for count.
 */
public class BICountHelper {

	private static final String BI_PREFERENCE_KEY_CLIENT_COUNT = "bi_preference_key_client_count";

	private static final String BI_PREFERENCE_KEY_ACTIVITY_COUNT = "bi_preference_key_activity_count";

	private static final String BI_PREFERENCE_KEY_EVENT_COUNT = "bi_preference_key_event_count";

	private static final String BI_PREFERENCE_KEY_ERROR_COUNT = "bi_preference_key_error_count";

	private static final String BI_PREFERENCE_KEY_TOTAL_COUNT = "bi_preference_key_total_count";

	public enum CountType {

		/**
		 * Each constant holds the same AtomicLong object as the matching static field below, so
		 * reading through either one gives the same count.
		 */
		CLIENT(BI_PREFERENCE_KEY_CLIENT_COUNT, sClientCount), ACTIVITY(
				BI_PREFERENCE_KEY_ACTIVITY_COUNT, sActivityCount), EVENT(
				BI_PREFERENCE_KEY_EVENT_COUNT, sEventCount), ERROR(
				BI_PREFERENCE_KEY_ERROR_COUNT, sErrorCount), TOTAL(
				BI_PREFERENCE_KEY_TOTAL_COUNT, sTotalCount);

		private String mBIPreferenceKey;

		private AtomicLong mCountValue;

		CountType(String key, AtomicLong countValue) {

			mBIPreferenceKey = key;
			mCountValue = countValue;
		}

		public String getBIPreferenceKey() {
			return mBIPreferenceKey;
		}

		public AtomicLong getCountValue() {
			return mCountValue;
		}

	}

	private static AtomicLong sClientCount = new AtomicLong();

	private static AtomicLong sActivityCount = new AtomicLong();

	private static AtomicLong sEventCount = new AtomicLong();

	private static AtomicLong sErrorCount = new AtomicLong();

	private static AtomicLong sTotalCount = new AtomicLong();

	/**
	 * Initialize all the values.
	 * 
	 * @param context 上下文
	 */
	public static synchronized void init(Context context) {

		BILog.i("BICountHelper init.");
		CountType[] types = CountType.values();
		for (CountType type : types) {
			init(context, type);
		}
	}

	/**
	 * Init special count type.
	 * 
	 * @param context 上下文
	 * @param type 类型
	 */
	public static synchronized void init(Context context, CountType type) {

		PreferenceHelper sPreference = PreferenceHelper.instance(context);
		// A missing key starts the counter at 0.
		long countValue = sPreference.getLong(type.getBIPreferenceKey(), 0);
		type.getCountValue().set(countValue);
	}

	/**
	 * Increase a count and then store to sp.
	 * 
	 * @param context 上下文
	 * @param type 类型
	 * @return 计数
	 */
	public static synchronized long increase(Context context, CountType type) {

		PreferenceHelper sPreference = PreferenceHelper.instance(context);
		// Returns the value from before the increment and stores the value after it: with 4 in
		// memory, the call returns 4, and both memory and the preference then hold 5.
		long countValue = type.getCountValue().getAndIncrement();
		sPreference.putLong(type.getBIPreferenceKey(), countValue + 1);
		return countValue;
	}

}
