/*
 * At process start, initializes the runtime manager with the analytics channel, then the BI, DSP
 * and JS SDKs. DSP init reads the channel and user agent back from RunTimeManager, so that manager
 * must be initialized first.
 */
package com.obretia.app.dailysentence;

import android.app.Application;

import com.quavivik.bisdk.api.BISDK;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.dsp.DSPSDK;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.js.JSSDK;
import com.quavivik.journalbi.BI;
import com.umeng.analytics.AnalyticsConfig;

public class DailySentenceApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
		RunTimeManager.instance().init(this, "1.0", AnalyticsConfig.getChannel(this));
		
		BISDK.init(new BI(this, DoraemonSDK.getInstance()));
		
		DSPSDK.init(this, "YOUR_DSP_APP_KEY", RunTimeManager.instance().getChannel(), RunTimeManager.instance().getUserAgent());
		
		JSSDK.init(this);
	}
}
