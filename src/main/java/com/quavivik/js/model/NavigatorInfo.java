/*
 * Serializable Gson model for one entry of NavigatorActionData, holding "icon", "title" and
 * "actionName" strings. A missing key leaves its field null, and nothing here checks the values.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.io.Serializable;

public class NavigatorInfo implements BaseJSModelData, Serializable {

	@SerializedName("icon")
	private String mIcon;

	@SerializedName("title")
	private String mTitle;

	@SerializedName("actionName")
	private String mActionName;

	public String getActionName() {
		return mActionName;
	}

	public String getIcon() {
		return mIcon;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setActionName(String actionName) {
		this.mActionName = actionName;
	}

	public void setIcon(String icon) {
		this.mIcon = icon;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}
}
