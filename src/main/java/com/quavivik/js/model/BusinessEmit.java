/*
 * Gson model carrying a single "action" string, with no check on which values it may take.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class BusinessEmit implements BaseJSModelData {

	@SerializedName("action")
	private String mAction;

	public String getAction() {
		return mAction;
	}

	public void setAction(String action) {
		this.mAction = action;
	}
}
