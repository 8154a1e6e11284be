/*
 * A progress dialog fragment that keeps the manager it was shown with, so it can be removed after
 * state is saved.
 */
package com.quavivik.loginmodule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * 请求进行中的加载框
 */
public class LoadDialog extends DialogFragment {

	private FragmentManager mManager;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.login_loading));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// If the dialog is shown any other way, mManager stays null and dismissAllowingStateLoss
		// does nothing.
		mManager = manager;
		super.show(manager, tag);
	}

	/**
	 * 关闭加载框，页面状态已保存时也可调用（移除 Fragment 时其对话框随之关闭）
	 */
	public void dismissAllowingStateLoss() {
		if (mManager != null) {
			mManager.beginTransaction().remove(this).commitAllowingStateLoss();
			// Clearing it makes a second call a no-op.
			mManager = null;
		}
	}
}
