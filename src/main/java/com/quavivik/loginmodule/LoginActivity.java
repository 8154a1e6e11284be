/*
 * Hosts the register fragment in contentView and closes itself once a token has been stored.
 */
package com.quavivik.loginmodule;

import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.loginmodule.utils.LoginUtils;

/**
 * 登录模块的入口页面（注销后打开），在 contentView 中放置注册页面
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// On recreation the fragment manager restores the fragment itself; adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.contentView, new RegisterByMailFragment()).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册成功回到这里时已登录，登录页面不再需要
		if (!TextUtils.isEmpty(LoginUtils.getUserToken(this))) {
			finish();
		}
	}
}
