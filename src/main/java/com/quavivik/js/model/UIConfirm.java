/*
 * Gson model for a two-button confirm prompt: a "title", a "message" and separate titles for the
 * positive and negative buttons. The fields are plain strings with no defaults or checks, so a
 * missing key leaves its field null, and whoever shows the prompt must supply fallback labels.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class UIConfirm implements BaseJSModelData {

	@SerializedName("title")
	private String mTitle;
	@SerializedName("message")
	private String mMessage;
	/**
	 * The two button titles come from separate keys, so swapping the keys in the JSON swaps the
	 * labels.
	 */
	@SerializedName("positiveButtonTitle")
	private String mPositiveButtonTitle;
	@SerializedName("negativeButtonTitle")
	private String mNegativeButtonTitle;

	public String getMessage() {
		return mMessage;
	}

	public String getNegativeButtonTitle() {
		return mNegativeButtonTitle;
	}

	public String getPositiveButtonTitle() {
		return mPositiveButtonTitle;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	public void setNegativeButtonTitle(String negativeButtonTitle) {
		this.mNegativeButtonTitle = negativeButtonTitle;
	}

	public void setPositiveButtonTitle(String positiveButtonTitle) {
		this.mPositiveButtonTitle = positiveButtonTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}
}
