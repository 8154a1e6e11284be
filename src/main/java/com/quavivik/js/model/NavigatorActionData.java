/*
 * Serializable Gson model wrapping a list of NavigatorInfo entries read from the key "data".
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NavigatorActionData implements BaseJSModelData, Serializable {

	/**
	 * Starts as an empty list, so a default-built instance returns a non-null list until
	 * setNavigatorInfoList replaces it; the getter returns this same list.
	 */
	@SerializedName("data")
	private List<NavigatorInfo> mNavigatorInfoList = new ArrayList<NavigatorInfo>();

	public List<NavigatorInfo> getNavigatorInfoList() {
		return mNavigatorInfoList;
	}

	public void setNavigatorInfoList(List<NavigatorInfo> navigatorInfoList) {
		this.mNavigatorInfoList = navigatorInfoList;
	}
}
