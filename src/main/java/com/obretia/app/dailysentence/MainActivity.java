/*
 * Launch screen that shows a full-screen DSP splash view with a skip button and moves on to
 * MainTabActivity when the splash is dismissed or 3 seconds after it fails to load. Meanwhile a
 * background task creates the app folder on external storage and fills the sentence database if it
 * is empty. The splash timer is paused and restarted along with the activity.
 */
package com.obretia.app.dailysentence;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.quavivik.common.concurrent.TaskScheduler;
import com.quavivik.common.util.FileUtils;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.views.splash.DSPSplashOptions;
import com.quavivik.dsp.views.splash.DSPSplashView;
import com.obretia.app.dailysentence.sentence.SentenceData;
import com.obretia.app.dailysentence.sentence.db.SentenceDao;

public class MainActivity extends BaseActivity {
	private DSPSplashView splashView;
	
	private void scheduleMainTab(long delay) {
		// Posting through the view runs goToMainTab on the UI thread after delay milliseconds.
		splashView.postDelayed(new Runnable() {
			@Override
			public void run() {
				goToMainTab();
			}
		}, delay);
	}
	
	private void goToMainTab() {
		// The splash's timer and the load-fail delay can both come here: go on once.
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, MainTabActivity.class);
		MainActivity.this.startActivity(intent);
		finish();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);
		
		splashView = (DSPSplashView) findViewById(R.id.dsp_splash);
		
		DSPSplashOptions.Builder splashOptionBuilder = new DSPSplashOptions.Builder();
		
		DSPSplashOptions splashOptions = splashOptionBuilder
				.setSkipButtonShow(true)
				.setCoverShow(false)
				.setTimerIntervalCount(1000)
				.setTimerCount(4000)
				.setDefaultBtnSkipTextColor(Color.WHITE)
				.setSplashViewListener(new DSPSplashView.SplashViewListener() {
					@Override
					public void onLoadSuccess() {

					}

					@Override
					public void onLoadFail() {
						// Hides the failed splash but still waits 3000 ms before leaving, so the
						// screen does not vanish at once.
						splashView.setVisibility(View.GONE);
						scheduleMainTab(3000);
					}

					@Override
					public void onDismiss() {
						goToMainTab();
					}

					@Override
					public void onClick(DSPEntity.DataBean dataBean) {

					}
				}).build();
		
		splashOptions.supportShare = false;
		
		splashView.setDSPSplashOptions(splashOptions);
		splashView.init("406");
		
		TaskScheduler.execute(new Runnable() {
			@Override
			public void run() {
				FileUtils.makeDirs("/sdcard/HJApp/HJDailySentence");
				
				SentenceDao dao = new SentenceDao(MainActivity.this);
				// Seeds only an empty table, so later launches keep the existing rows; release
				// runs on both paths.
				if(dao.count() == 0) {
					SentenceData.populate(dao);
				}
				dao.release();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// The timer stops while the activity is hidden, so the splash cannot end and start
		// MainTabActivity in the background.
		splashView.pauseTimer();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Only a timer paused by onPause is restarted; a running one is left alone.
		if(splashView.isTimerPaused()) {
			splashView.restartTimer();
		}
	}
}
