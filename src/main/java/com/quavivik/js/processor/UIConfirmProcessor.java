/*
 * Builds a two-button AlertDialog from the page's UIConfirm, filling empty button titles with the
 * system OK and Cancel texts, and answers the page from whichever button is pressed.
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
import com.quavivik.js.model.UIConfirm;

/**
 * Shows the page's confirm dialog and answers the page with the button pressed: status 0 for the
 * positive button, STATUS_CANCEL for the negative one.
 */
public class UIConfirmProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			final String callbackId, final JSCallback jsCallback) {
		UIConfirm confirm = (UIConfirm) data;
		// Empty or null titles fall back to the system texts separately for each button, so a page
		// may set only one of them.
		String positive = TextUtils.isEmpty(confirm.getPositiveButtonTitle())
				? context.getString(android.R.string.ok) : confirm.getPositiveButtonTitle();
		String negative = TextUtils.isEmpty(confirm.getNegativeButtonTitle())
				? context.getString(android.R.string.cancel) : confirm.getNegativeButtonTitle();
		// The dialog is not cancelable, so back cannot dismiss it, and every close goes through
		// one of the two buttons, each of which answers the page.
		new AlertDialog.Builder(context)
				.setTitle(confirm.getTitle())
				.setMessage(confirm.getMessage())
				.setCancelable(false)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSEvent.callJSMethod(jsCallback, callbackId, JSONUtil.getInstance()
								.addStatus(JSEvent.STATUS_SUCCESS).addMessage(JSEvent.SUCCESS).build());
					}
				})
				.setNegativeButton(negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The negative answer carries the message "cancel" instead of
						// JSEvent.SUCCESS, so the page can tell the two answers apart by status or
						// message.
						JSEvent.callJSMethod(jsCallback, callbackId, JSONUtil.getInstance()
								.addStatus(JSEvent.STATUS_CANCEL).addMessage("cancel").build());
					}
				}).show();
	}

}
