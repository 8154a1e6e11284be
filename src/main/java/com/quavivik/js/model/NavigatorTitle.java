/*
 * Model for the page's navigator title call; Gson fills the title from the "title" key.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class NavigatorTitle implements BaseJSModelData {

	@SerializedName("title")
	private String mTitle;

	public String getTitle() {
		return mTitle;
	}
}
