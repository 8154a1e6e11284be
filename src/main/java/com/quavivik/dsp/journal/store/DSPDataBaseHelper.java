/*
 * Keeps journal entries in one SQLite table behind a single process-wide helper. Entries go in as
 * JSON with a not-uploaded status, are read back newest first in batches, are marked uploaded by
 * id, and are pruned by status, by age or by count. Each delete, insert and update takes the write
 * lock of one read-write lock, and each query takes its read lock, so queries can overlap but no
 * change runs beside another call that takes these locks. DSPJournalDBData turns query cursors
 * into row objects and closes them.
 */
package com.quavivik.dsp.journal.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.common.util.NumberUtils;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.restvolley.GsonUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DSPDataBaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "quavivik:DSPDataBaseHelper";

	/**
	 * Volatile so the double-checked creation in instance publishes a fully built helper to other
	 * threads.
	 */
	private static volatile DSPDataBaseHelper instance;

	/**
	 * unique identifier
	 */
	public static final String COLUMN_ID = "_id";

	/**
	 * status of the data
	 */
	public static final String COLUMN_STATUS = "_status";

	/**
	 * type of mime
	 */
	public static final String COLUMN_MIME_TYPE = "_mime_type";

	/**
	 * json string contains the data so far.
	 */
	public static final String COLUMN_CONTENT = "_content";
	
	/**
	 * the time when created
	 */
	public static final String COLUMN_CREATE_TIME = "_create_time";

	/**
	 * last modified time of the metadata
	 */
	public static final String COLUMN_LAST_MODIFIED = "_last_modified";

	public final static String DB_NAME = "dsp_journal.db";

	public static final String DB_TABLE_NAME = "journal_content";

	/**
	 * Projection used by both batch queries; DSPJournalDBData looks columns up by name, so this
	 * order only decides which columns are fetched.
	 */
	public static final String[] ALL_COLUMNS = { COLUMN_ID, COLUMN_STATUS, COLUMN_MIME_TYPE, COLUMN_CONTENT, COLUMN_CREATE_TIME, COLUMN_LAST_MODIFIED };

	public static final List<String> mInsertFails = new LinkedList<String>();

	public static final int DB_VERSION = 1;

	/**
	 * Shared by every method of the single instance; only code that takes these locks is ordered
	 * by them.
	 */
	private ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
	private Lock mReadLock = mLock.readLock();
	private Lock mWriteLock = mLock.writeLock();

	private DSPDataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Only the context of the first call builds the helper; later calls return the same instance
	 * whatever context they pass.
	 */
	public static DSPDataBaseHelper instance(Context context) {
		if (null == instance) {
			synchronized (DSPDataBaseHelper.class) {
				if (null == instance) {
					instance = new DSPDataBaseHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Removes every row whose status equals the UPLOADED code, which is passed as a string bind
	 * argument.
	 */
	public void deleteAllUploadedData() {
		try {
			mWriteLock.lock();
			SQLiteDatabase db = getWritableDatabase();
			String where = COLUMN_STATUS + "=?";
			String[] args = {NumberUtils.toString(DSPJournalDBData.UploadStatus.UPLOADED.getValue())};
			db.delete(DB_TABLE_NAME, where, args);
		} finally {
			mWriteLock.unlock();
		}
	}

	/**
	 * delete the earliest records
	 * 
	 * @param count number of records to delete
	 */
	public void deleteWithFirstLimitCount(int count) {
		// Zero or negative counts return before taking the lock, so no statement with a
		// non-positive LIMIT is run.
		if (count <= 0) {
			return;
		}
		try {
			mWriteLock.lock();
			SQLiteDatabase db = getWritableDatabase();
			StringBuilder builder = new StringBuilder();
			// Builds DELETE ... WHERE _id IN (SELECT _id ... ORDER BY _id LIMIT n). AUTOINCREMENT
			// ids grow with each insert, so the n lowest ids are the oldest rows; for example,
			// count 3 on ids 4 to 9 removes 4, 5 and 6.
			builder.append("DELETE FROM ").append(DB_TABLE_NAME).append(" WHERE ").append(COLUMN_ID).append(" IN (SELECT ").append(COLUMN_ID).append(" FROM ").append(DB_TABLE_NAME)
					.append(" ORDER BY ").append(COLUMN_ID).append(" LIMIT ").append(count).append(");");

			db.execSQL(builder.toString());
		} finally {
			mWriteLock.unlock();
		}
	}

	/**
	 * Removes rows whose create time is below stamp, the cutoff the store handler computes as now
	 * minus the kept number of days.
	 */
	public void deleteWithTimeExpireLimit(long stamp) {
		try {
			mWriteLock.lock();
			SQLiteDatabase db = getWritableDatabase();
			String where;
			String[] args;
			where = COLUMN_CREATE_TIME + " < ?";
			args = new String[] { NumberUtils.toString(stamp) };
			db.delete(DB_TABLE_NAME, where, args);
		} finally {
			mWriteLock.unlock();
		}
	}

	/**
	 * insert data
	 *
	 * @return ID where the data is inserted successfully
	 */
	public long insert(DSPJournalInfo info) {
		// -1 is returned for null info and is also what SQLiteDatabase.insert returns on failure,
		// so callers can test a single value.
		long id = -1;
		if (null != info) {
			try {
				mWriteLock.lock();
				SQLiteDatabase db = getWritableDatabase();
				// One timestamp feeds both create and modified time, so a new row starts with them
				// equal.
				long nowStamp = System.currentTimeMillis();
				ContentValues values = new ContentValues();
				values.put(COLUMN_STATUS, DSPJournalDBData.UploadStatus.NO_UPLOAD.getValue());
				values.put(COLUMN_CREATE_TIME, nowStamp);
				values.put(COLUMN_LAST_MODIFIED, nowStamp);
				values.put(COLUMN_MIME_TYPE,
						DSPJournalDBData.MIME_TYPE_STRING);
				values.put(COLUMN_CONTENT, GsonUtils.optToJsonString(info));
				
				id = db.insert(DB_TABLE_NAME, null, values);
			} finally {
				mWriteLock.unlock();
			}
		}

		return id;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Drops any leftover table first so creation starts from an empty table with this schema.
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_NAME + ";");
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(DB_TABLE_NAME).append("(")
				.append(COLUMN_ID)
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(COLUMN_STATUS).append(" INTEGER, ")
				.append(COLUMN_MIME_TYPE).append(" VARCHAR(255), ")
				.append(COLUMN_CONTENT).append(" TEXT, ")
				.append(COLUMN_CREATE_TIME).append(" TEXT, ")
				.append(COLUMN_LAST_MODIFIED)
				.append(" INTEGER DEFAULT 0").append(");");
		db.execSQL(builder.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public long queryCount() {
		try {
			mReadLock.lock();
			// Counts all rows whatever their upload status.
			return DatabaseUtils.queryNumEntries(this.getReadableDatabase(), DB_TABLE_NAME);
		} finally {
			mReadLock.unlock();
		}
	}

	/**
	 * Query not uploaded records data with limit
	 */
	public CopyOnWriteArrayList<DSPJournalDBData> queryLatestNoUploadArrayWithLimit(int limit) {
		// Stays null when limit is not positive, unlike the empty list returned when no rows
		// match.
		CopyOnWriteArrayList<DSPJournalDBData> data = null;
		if (limit > 0) {
			try {
				mReadLock.lock();
				String selection = COLUMN_STATUS + "=?";
				String[] selectArgs = new String[] { NumberUtils.toString(DSPJournalDBData.UploadStatus.NO_UPLOAD.getValue()) };
				// Descending id with LIMIT yields the newest unuploaded rows; limit 50 on 120
				// pending rows returns the 50 highest ids, highest first.
				String sortOrder = COLUMN_ID + " DESC";
				Cursor cursor = this.getReadableDatabase().query(DB_TABLE_NAME, ALL_COLUMNS, selection, selectArgs, null, null, sortOrder, NumberUtils.toString(limit));
				// The cursor is read fully and closed by getArrayFromCursor before the read lock
				// is released.
				data = DSPJournalDBData.getArrayFromCursor(cursor);
			} finally {
				mReadLock.unlock();
			}
		}
		return data;
	}

	/**
	 * Query not uploaded records data with limit
	 */
	public ConcurrentHashMap<Long, DSPJournalDBData> queryLatestNoUploadMapWithLimit(int limit) {
		ConcurrentHashMap<Long, DSPJournalDBData> data = null;
		if (limit > 0) {
			try {
				mReadLock.lock();
				String selection = COLUMN_STATUS + "=?";
				String[] selectArgs = new String[] { NumberUtils.toString(DSPJournalDBData.UploadStatus.NO_UPLOAD.getValue()) };
				String sortOrder = COLUMN_ID + " DESC";
				Cursor cursor = this.getReadableDatabase().query(DB_TABLE_NAME, ALL_COLUMNS, selection, selectArgs, null, null, sortOrder, NumberUtils.toString(limit));
				// Same query as the list variant, but the rows are keyed by their id.
				data = DSPJournalDBData.getMapFromCursor(cursor);
			} finally {
				mReadLock.unlock();
			}
		}
		return data;
	}
	
	/**
	 * Update the status identification id in the database.
	 */
	public void updateStatus(long id, DSPJournalDBData.UploadStatus updateStatus) {
		if (updateStatus != null) {
			try {
				mWriteLock.lock();
				SQLiteDatabase db = getWritableDatabase();
				ContentValues values = new ContentValues();
				// Each status change also stamps the modified time; an id with no matching row
				// updates nothing.
				values.put(COLUMN_STATUS, updateStatus.getValue());
				values.put(COLUMN_LAST_MODIFIED,
						System.currentTimeMillis());

				String where = COLUMN_ID + "=?";
				String[] args = new String[] { NumberUtils.toString(id) };
				db.update(DB_TABLE_NAME, values, where, args);
			} finally {
				mWriteLock.unlock();
			}
		}
	}
	
	/**
	 * Update the status identification ids in the database.
	 */
	public void updateStatus(DSPJournalDBData.UploadStatus updateStatus, long... ids) {
		if (ids != null && ids.length > 0 && updateStatus != null) {
			try {
				mWriteLock.lock();
				SQLiteDatabase db = getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put(COLUMN_STATUS, updateStatus.getValue());
				values.put(COLUMN_LAST_MODIFIED, System.currentTimeMillis());
				int len = ids.length;
				String[] args = new String[len];
				StringBuilder where = new StringBuilder();
				where.append(COLUMN_ID).append(" in(");
				for (int i = 0; i < len; i++) {
					where.append(i == len - 1 ? "?)" : "?,");
					args[i] = NumberUtils.toString(ids[i]);
				}
				db.update(DB_TABLE_NAME, values, where.toString(), args);
			} finally {
				mWriteLock.unlock();
			}
		}
	}
}
