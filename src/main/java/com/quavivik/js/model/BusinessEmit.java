package com.quavivik.js.model;

import com.a.a.a.c;
import com.quavivik.js.BaseJSModelData;

public class BusinessEmit implements BaseJSModelData {

	@c(a = "action")
	private String mAction;

	public String getAction() {
		return mAction;
	}

	/**
	 * Any string or null is accepted; no check is made.
	 */
	public void setAction(String action) {
		this.mAction = action;
	}
}
