package com.quavivik.js;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Builds the JSON answer handed back to the page: {"status":n,"message":s,"data":...}.
 * Each getInstance() starts a new answer.
 */
public class JSONUtil {

	private static final Gson GSON = new Gson();

	private int mStatus;
	private String mMessage;
	private JsonObject mExtraData;
	private JsonElement mData;

	private JSONUtil() {
	}

	public static JSONUtil getInstance() {
		return new JSONUtil();
	}

	public JSONUtil addStatus(int status) {
		mStatus = status;
		return this;
	}

	public JSONUtil addMessage(String message) {
		mMessage = message;
		return this;
	}

	/**
	 * Adds one field to the data object.
	 */
	public JSONUtil addExtraData(String key, Object value) {
		if (mExtraData == null) {
			mExtraData = new JsonObject();
		}
		mExtraData.add(key, GSON.toJsonTree(value));
		return this;
	}

	/**
	 * Sets the whole data to a JSON value given as text; text that is not JSON goes as a string.
	 */
	public JSONUtil addExtraData(String json) {
		if (TextUtils.isEmpty(json)) {
			mData = new JsonPrimitive("");
			return this;
		}
		try {
			mData = JsonParser.parseString(json);
		} catch (JsonParseException e) {
			mData = new JsonPrimitive(json);
		}
		return this;
	}

	public String build() {
		JsonObject result = new JsonObject();
		result.addProperty("status", mStatus);
		if (mMessage != null) {
			result.addProperty("message", mMessage);
		}
		if (mData != null) {
			result.add("data", mData);
		} else if (mExtraData != null) {
			result.add("data", mExtraData);
		}
		return GSON.toJson(result);
	}
}
