package com.quavivik.js;

/**
 * Receives the javascript: url that answers a page's call; the holder of the WebView loads it.
 */
public interface JSCallback {
	void onCallJS(String jsUrl);
}
