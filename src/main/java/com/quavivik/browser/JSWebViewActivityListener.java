package com.quavivik.browser;

/**
 * Told when a browser screen closes through its own back or close button.
 */
public interface JSWebViewActivityListener {
    void onFinish();
}
