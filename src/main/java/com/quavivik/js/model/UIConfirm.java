package com.quavivik.js.model;

import com.a.a.a.c;
import com.quavivik.js.BaseJSModelData;

public class UIConfirm implements BaseJSModelData {

	@c(a = "title")
	private String mTitle;
	@c(a = "message")
	private String mMessage;
	/**
	 * Positive and negative titles are independent; none of the four fields has a default, so each
	 * may be null.
	 */
	@c(a = "positiveButtonTitle")
	private String mPositiveButtonTitle;
	@c(a = "negativeButtonTitle")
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

	/**
	 * Setters accept any string, including null.
	 */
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
