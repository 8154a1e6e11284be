/*
 * Gives the login pages one launch helper with custom animations.
 */
package com.quavivik.loginmodule;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 登录模块页面的基类
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 打开下一层页面，新页面从右侧滑入
	 */
	public void startCascadeActivity(Intent intent) {
		startActivity(intent);
		// Must follow startActivity so the two animations apply to that transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.nothing);
	}
}
