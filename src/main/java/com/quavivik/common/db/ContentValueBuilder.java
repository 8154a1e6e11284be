/*
 * Wraps one Android ContentValues in a fluent builder. create() makes an empty one, and each put,
 * putAll and putNull call writes into it and returns the same builder so the calls chain. build()
 * hands back the accumulated values for a database write.
 */
package com.quavivik.common.db;

import android.content.ContentValues;

/**
 * 负责为数据库操作 ContentValues 的创建
 */
public class ContentValueBuilder {

	/**
	 * 存储最终的 ContentValues
	 */
	private ContentValues mContentValues;

	private ContentValueBuilder() {
		mContentValues = new ContentValues();
	}

	public static ContentValueBuilder create() {
		return new ContentValueBuilder();
	}

	/**
	 * Returns the builder's own ContentValues rather than a copy, so puts made after build() still
	 * change the object already handed out.
	 */
	public ContentValues build() {
		return mContentValues;
	}

	/**
	 * As with ContentValues itself, a later put with a key already present replaces the earlier
	 * value, so the last write for a key wins.
	 */
	public ContentValueBuilder put(String key, Boolean value) {
		mContentValues.put(key, value);
		return this;
	}

	public ContentValueBuilder put(String key, Byte value) {
		mContentValues.put(key, value);
		return this;
	}

	public ContentValueBuilder put(String key, Double value) {
		mContentValues.put(key, value);
		return this;
	}

	public ContentValueBuilder put(String key, Float value) {
		mContentValues.put(key, value);
		return this;
	}

	public ContentValueBuilder put(String key, Integer value) {
		mContentValues.put(key, value);
		return this;
	}

	public ContentValueBuilder put(String key, Long value) {
		mContentValues.put(key, value);
		return this;
	}

	public ContentValueBuilder put(String key, Short value) {
		mContentValues.put(key, value);
		return this;
	}

	public ContentValueBuilder put(String key, String value) {
		mContentValues.put(key, value);
		return this;
	}

	public ContentValueBuilder put(String key, byte[] value) {
		mContentValues.put(key, value);
		return this;
	}

	/**
	 * Adds all values from the passed in ContentValues.
	 *
	 * @param other
	 *            非空
	 */
	public ContentValueBuilder putAll(ContentValues other) {
		mContentValues.putAll(other);
		return this;
	}

	/**
	 *
	 * @param key
	 *            非空
	 */
	public ContentValueBuilder putNull(String key) {
		mContentValues.putNull(key);
		return this;
	}
}
