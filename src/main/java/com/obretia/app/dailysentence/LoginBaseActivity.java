package com.obretia.app.dailysentence;

import android.os.Bundle;

/**
 * Adds no behaviour beyond BaseActivity's window setup and activity registration.
 */
public class LoginBaseActivity extends BaseActivity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
