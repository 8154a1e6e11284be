/*
 * On create, after the base setup, builds a GuidePager for this activity with no root view.
 */
package com.obretia.app.dailysentence;

import android.os.Bundle;

public class HelperActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GuidePager helper = new GuidePager(this, null, 1, 1);
	}
}
