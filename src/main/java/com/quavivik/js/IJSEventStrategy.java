package com.quavivik.js;

import android.content.Context;

/**
 * A model that handles its own call from the page (see JSEvent#runJSEvent(String, String, IJSEventStrategy)).
 */
public interface IJSEventStrategy {
	void handleBusiness(Context context, IJSEventStrategy data, String callback);
}
