/*
 * Holds one journal row in memory and converts query cursors into such rows: as a list, as a map
 * keyed by id, or as a single first row. Each converter reads columns by the names
 * DSPDataBaseHelper defines and closes any non-null cursor it is given, so callers must not touch
 * the cursor afterwards. Upload status is kept as the raw integer of UploadStatus, and the MIME
 * type as a plain string.
 */
package com.quavivik.dsp.journal.store;

import android.database.Cursor;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DSPJournalDBData implements Serializable {

	public static final String MIME_TYPE_STRING = "journal/string";

	public static final String MIME_TYPE_BYTES = "journal/bytes";

	public static final String MIME_TYPE_ERROR_LOG = "journal/object";

	public static final String MIME_TYPE_FILE = "journal/file";

	/**
	 * Integer codes stored in the status column; the helper writes NO_UPLOAD on insert, selects
	 * NO_UPLOAD rows for batches and deletes rows marked UPLOADED.
	 */
	public enum UploadStatus {

		NO_UPLOAD(0), UPLOADED(1);
		private int mValue;

		UploadStatus(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}

	}

	/**
	 * unique identifier
	 */
	private long mId;

	/**
	 * status of the integer data upload 0 || 1 represent no upload || uploaded
	 */
	private int mUploadStatus;
	/**
	 * the time when created
	 */
	private long mCreateTime;

	/**
	 * last modified time of the database records
	 */
	private long mModifiedTime;

	/**
	 * type of mime
	 */
	private String mMIMEType;

	/**
	 * json string contains the data so far.
	 */
	private String mContent;

	/**
	 * Used by the cursor converters, which then fill every field through the setters.
	 */
	public DSPJournalDBData() {

	}

	public DSPJournalDBData(long id, int status, long createTime,
			long modifiedTime, String mimeType, String content) {
		this.mId = id;
		this.mUploadStatus = status;
		this.mCreateTime = createTime;
		this.mMIMEType = mimeType;
		this.mModifiedTime = modifiedTime;
		this.mContent = content;
	}

	/**
	 * A null cursor gives null, while a cursor with no rows gives an empty list; rows keep cursor
	 * order, so the helper's descending-id query yields newest first.
	 */
	public static CopyOnWriteArrayList<DSPJournalDBData> getArrayFromCursor(
			Cursor cursor) {
		CopyOnWriteArrayList<DSPJournalDBData> list;
		if (cursor != null) {
			list = new CopyOnWriteArrayList<DSPJournalDBData>();
			if (cursor.moveToFirst()) {
				do {
					DSPJournalDBData data = new DSPJournalDBData();
					data.setId(cursor.getLong(cursor.getColumnIndex(DSPDataBaseHelper.COLUMN_ID)));
					data.setCreateTime(cursor.getLong(cursor.getColumnIndex(DSPDataBaseHelper.COLUMN_CREATE_TIME)));
					data.setModifiedTime(cursor.getLong(cursor.getColumnIndex(DSPDataBaseHelper.COLUMN_LAST_MODIFIED)));
					data.setUploadStatus(cursor.getInt(cursor.getColumnIndex(DSPDataBaseHelper.COLUMN_STATUS)));
					data.setMIMEType(cursor.getString(cursor.getColumnIndex(DSPDataBaseHelper.COLUMN_MIME_TYPE)));
					data.setContent(cursor.getString(cursor.getColumnIndex(DSPDataBaseHelper.COLUMN_CONTENT)));
					list.add(data);
				} while (cursor.moveToNext());
			}
			// Closed here after the last row, so the cursor is spent once this returns.
			cursor.close();
		} else {
			list = null;
		}

		return list;
	}

	/**
	 * Same null and empty rules as getArrayFromCursor; ids come from the primary key, so no entry
	 * overwrites another.
	 */
	public static ConcurrentHashMap<Long, DSPJournalDBData> getMapFromCursor(
			Cursor cursor) {
		ConcurrentHashMap<Long, DSPJournalDBData> map;
		if (cursor != null) {
			map = new ConcurrentHashMap<Long, DSPJournalDBData>();
			if (cursor.moveToFirst()) {
				do {
					DSPJournalDBData data = new DSPJournalDBData();
					data.setId(cursor.getLong(cursor
							.getColumnIndex(DSPDataBaseHelper.COLUMN_ID)));
					data.setCreateTime(cursor
							.getLong(cursor
									.getColumnIndex(DSPDataBaseHelper.COLUMN_CREATE_TIME)));
					data.setModifiedTime(cursor.getLong(cursor
							.getColumnIndex(DSPDataBaseHelper.COLUMN_LAST_MODIFIED)));
					data.setUploadStatus(cursor.getInt(cursor
							.getColumnIndex(DSPDataBaseHelper.COLUMN_STATUS)));
					data.setMIMEType(cursor.getString(cursor
							.getColumnIndex(DSPDataBaseHelper.COLUMN_MIME_TYPE)));
					data.setContent(cursor.getString(cursor
							.getColumnIndex(DSPDataBaseHelper.COLUMN_CONTENT)));
					// Keyed by the id just read, so the map answers lookups by row id directly.
					map.put(data.getId(), data);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} else {
			map = null;
		}

		return map;
	}

	/**
	 * Reads only the first row and ignores any others; a null cursor or one with no rows gives
	 * null, and a non-null cursor is closed either way.
	 */
	public static DSPJournalDBData getfromCursor(Cursor cursor) {
		DSPJournalDBData data = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				data = new DSPJournalDBData();
				data.setId(cursor.getLong(cursor
						.getColumnIndex(DSPDataBaseHelper.COLUMN_ID)));
				data.setCreateTime(cursor
						.getLong(cursor
								.getColumnIndex(DSPDataBaseHelper.COLUMN_CREATE_TIME)));
				data.setModifiedTime(cursor.getLong(cursor
						.getColumnIndex(DSPDataBaseHelper.COLUMN_LAST_MODIFIED)));
				data.setUploadStatus(cursor.getInt(cursor
						.getColumnIndex(DSPDataBaseHelper.COLUMN_STATUS)));
				data.setMIMEType(cursor.getString(cursor
						.getColumnIndex(DSPDataBaseHelper.COLUMN_MIME_TYPE)));
				data.setContent(cursor.getString(cursor
						.getColumnIndex(DSPDataBaseHelper.COLUMN_CONTENT)));
			}
			cursor.close();
		}
		return data;
	}

	public String getContent() {
		return mContent;
	}

	public long getCreateTime() {
		return mCreateTime;
	}

	public long getId() {
		return mId;
	}

	public String getMIMEType() {
		return mMIMEType;
	}

	public long getModifiedTime() {
		return mModifiedTime;
	}

	public int getUploadStatus() {
		return mUploadStatus;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public void setCreateTime(long createTime) {
		this.mCreateTime = createTime;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public void setMIMEType(String mimeType) {
		this.mMIMEType = mimeType;
	}

	public void setModifiedTime(long modifiedTime) {
		this.mModifiedTime = modifiedTime;
	}

	public void setUploadStatus(int status) {
		this.mUploadStatus = status;
	}

	/**
	 * Includes the full content string, so the output grows with the stored JSON.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("mId=").append(mId).append(", mUploadStatus=")
				.append(mUploadStatus).append(", mContent='").append(mContent)
				.append("', mCreateTime=").append(mCreateTime)
				.append(", mModifiedTime=").append(mModifiedTime)
				.append(", mMIMEType='").append(mMIMEType).append("'");
		return builder.toString();
	}
}
