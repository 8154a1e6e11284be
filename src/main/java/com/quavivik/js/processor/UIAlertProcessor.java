/*
 * Builds a one-button AlertDialog from the page's UIAlert and sends the page its answer from that
 * button's click.
 */
package com.quavivik.js.processor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.UIAlert;

/**
 * Shows the page's alert and answers the page when its button is pressed.
 */
public class UIAlertProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			final String callbackId, final JSCallback jsCallback) {
		UIAlert alert = (UIAlert) data;
		// An empty or null button title falls back to the system OK text.
		String buttonTitle = TextUtils.isEmpty(alert.getButtonTitle())
				? context.getString(android.R.string.ok) : alert.getButtonTitle();
		// The dialog is not cancelable, so back cannot dismiss it, and the page's only answer
		// comes from the button press.
		new AlertDialog.Builder(context)
				.setTitle(alert.getTitle())
				.setMessage(alert.getMessage())
				.setCancelable(false)
				.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The answer is always success with JSEvent.SUCCESS, whatever the alert
						// said.
						JSEvent.callJSMethod(jsCallback, callbackId, JSONUtil.getInstance()
								.addStatus(JSEvent.STATUS_SUCCESS).addMessage(JSEvent.SUCCESS).build());
					}
				}).show();
	}

}
