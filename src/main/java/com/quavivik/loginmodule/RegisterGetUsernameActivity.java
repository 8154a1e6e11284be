/*
 * Shows the new account's username and id from the launching intent in one formatted line; the
 * done button just finishes the page.
 */
package com.quavivik.loginmodule;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 注册成功后的账号信息页面（extras: "username", "userid"）
 */
public class RegisterGetUsernameActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register_get_username);
		Bundle extras = getIntent().getExtras();
		// With no extras at all, both values fall back to the empty string.
		String username = extras == null ? "" : extras.getString("username");
		String userid = extras == null ? "" : extras.getString("userid");
		((TextView) findViewById(R.id.registerUsernameText)).setText(
				getString(R.string.login_registered_account, username, userid));
	}

	/** “完成”按钮 */
	public void done(View view) {
		finish();
	}
}
