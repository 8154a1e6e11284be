/*
 * Holds at most one full-screen translucent dialog that shows the js_loading_dialog layout, behind
 * a lazily created shared instance. Each show dismisses any dialog still held before making a new
 * one. cancel and dismiss both clear the held dialog.
 */
package com.quavivik.js;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialog {

    private static LoadingDialog mInstance;

    private Dialog mDialog;

    private LoadingDialog() {
    }

    public static LoadingDialog getInstance() {
        if (mInstance == null) {
            mInstance = new LoadingDialog();
        }
        return mInstance;
    }

    public void cancel() {
        dismiss();
    }

    public void dismiss() {
        if (mDialog != null) {
            Dialog dialog = mDialog;
            // The field is cleared before dismissing, so the holder is empty even when dismiss
            // throws.
            mDialog = null;
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window went with its destroyed activity
            }
        }
    }

    public void show(Context context) {
        dismiss();
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(R.layout.js_loading_dialog);
        mDialog.show();
    }

    public void show(Context context, boolean isCancelAble) {
        dismiss();
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(R.layout.js_loading_dialog);
        // One flag drives both back-key cancelling and outside-touch cancelling. The
        // single-argument show keeps the Dialog defaults.
        mDialog.setCancelable(isCancelAble);
        mDialog.setCanceledOnTouchOutside(isCancelAble);
        mDialog.show();
    }
}
