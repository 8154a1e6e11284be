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
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void show(Context context) {
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(R.layout.js_loading_dialog);
        mDialog.show();
    }

    public void show(Context context, boolean isCancelAble) {
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.setContentView(R.layout.js_loading_dialog);
        mDialog.setCancelable(isCancelAble);
        mDialog.setCanceledOnTouchOutside(isCancelAble);
        mDialog.show();
    }
}
