/*
 * Serializable Gson model of an event with an "event_id", a "type_id" and a string-to-string
 * "data" map.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.io.Serializable;
import java.util.HashMap;

public class BIEvent implements BaseJSModelData, Serializable {

	/**
	 * Has no initializer, so it stays null when "data" is absent; getData hands out this same map,
	 * so a caller's edits change the event.
	 */
	@SerializedName("data")
	private HashMap<String, String> mData;
	@SerializedName("event_id")
	private String mEventID;
	@SerializedName("type_id")
	private String mTypeID;

	public HashMap<String, String> getData() {
		return mData;
	}

	public String getEventID() {
		return mEventID;
	}

	public String getTypeID() {
		return mTypeID;
	}

	public void setData(HashMap<String, String> data) {
		this.mData = data;
	}

	public void setEventID(String eventID) {
		this.mEventID = eventID;
	}

	public void setTypeID(String typeID) {
		this.mTypeID = typeID;
	}
}
